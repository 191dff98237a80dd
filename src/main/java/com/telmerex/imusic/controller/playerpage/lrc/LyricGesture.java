package com.telmerex.imusic.controller.playerpage.lrc;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.controller.PlayerFragment;

/**
 * Touch listener of the player page's scrolling lyric: a drag marks the lyric as moved by the user
 * (PlayerFragment.setLrcMoving), so it stops following the song until the drag has ended. The
 * touch itself is left to the view.
 */
public class LyricGesture extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final Context context;
    private final GestureDetector detector;

    public LyricGesture(Context context) {
        this.context = context;
        this.detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (context instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).setLrcMoving(true);
                }
            }
        }
        return false;
    }
}
