package com.telmerex.imusic.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

/**
 * Tells the player fragment that its enter animation has ended, once per run of the animation
 * and after the frame that ends it.
 */
public class DebounceAnimListener implements Animation.AnimationListener {
    private final PlayerFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean notified;

    public DebounceAnimListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        notified = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (notified) {
            return;
        }
        notified = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.notifyEnterAnimEnd();
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
