package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telmerex.imusic.live.widget.media.IjkVideoView;

/**
 * The live stream view: an ijk video view played from a path, which hands single and double taps
 * to its gesture listener and shows its media control when asked to start.
 */
public class WylVideoView extends IjkVideoView {

    public interface OnGestureListener {
        void onSingleTapConfirmed();

        void onDoubleTap();
    }

    private final GestureDetector detector;
    private OnGestureListener gestureListener;
    private WylMediaControl mediaControl;

    public WylVideoView(Context context) {
        this(context, null);
    }

    public WylVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setMediaController(WylMediaControl control) {
        mediaControl = control;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mediaControl != null) {
            mediaControl.show();
        }
    }

    public void stopPlayback() {
        reset();
    }

    /** Frees the player; clearTargetState also forgets the stream. */
    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            clean();
        } else {
            reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
