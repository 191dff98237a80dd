package com.cn21.ued.apm.monitor.event;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Follows the touches on an activity's root view: the current touch (with the clickable view under
 * it) and the previous, finished one.
 */
public class TouchViewHelper {
    private ViewGroup rootView;
    private TouchRecord touchData;
    private TouchRecord touchState;
    private boolean gestureTracking;
    private final int[] location = new int[2];

    public TouchViewHelper(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public TouchRecord getTouchData() {
        return touchData;
    }

    public TouchRecord getTouchState() {
        return touchState;
    }

    public void setGestureTracking(boolean tracking) {
        gestureTracking = tracking;
    }

    public void record(MotionEvent e, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (touchState != null) {
                touchState.recycle();
            }
            touchState = touchData;
            touchData = TouchRecord.obtain(e);
            touchData.target = findClickable(rootView, e.getRawX(), e.getRawY());
        } else if (touchData != null) {
            if (action == MotionEvent.ACTION_MOVE && gestureTracking) {
                touchData.prevX = touchData.lastX;
                touchData.prevY = touchData.lastY;
            }
            touchData.update(e, action == MotionEvent.ACTION_CANCEL);
        }
    }

    /** The deepest clickable, visible view under the point (screen coordinates). */
    private View findClickable(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        view.getLocationOnScreen(location);
        if (x < location[0] || y < location[1] || x > location[0] + view.getWidth() || y > location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = findClickable(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    public void destroy() {
        if (touchData != null) {
            touchData.recycle();
        }
        if (touchState != null) {
            touchState.recycle();
        }
        touchData = touchState = null;
        rootView = null;
    }
}
