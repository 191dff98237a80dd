package com.telmerex.imusic.view.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layout that lets a listener take over vertical drags before its children see them (to move
 * a header, for instance): shouldInterceptTouchEvent decides, then the listener gets the down,
 * move (with the distance since the previous move) and up events.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {
    public interface TouchInterceptionListener {
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }

    private TouchInterceptionListener listener;
    private float initialX;
    private float initialY;
    private boolean intercepting;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterceptionListener(TouchInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getRawX();
                initialY = ev.getRawY();
                intercepting = listener.shouldInterceptTouchEvent(ev, false, 0, 0);
                if (intercepting) {
                    listener.onDownMotionEvent(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                intercepting = listener.shouldInterceptTouchEvent(ev, true, ev.getRawX() - initialX, ev.getRawY() - initialY);
                return intercepting;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null || !intercepting) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                listener.onMoveMotionEvent(ev, ev.getRawX() - initialX, ev.getRawY() - initialY);
                initialX = ev.getRawX();
                initialY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                listener.onUpOrCancelMotionEvent(ev);
                return true;
            default:
                return true;
        }
    }
}
