package com.telmerex.imusic.controller.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fragment's view and lets the user drag it away from the left edge: let go past a third
 * of the width (or flung right) and the view slides out and the fragment is popped
 * (BaseFragment.popForSwipeBack); otherwise it slides back. OnSwipeListeners follow the drag.
 */
public class SwipeBackLayout extends FrameLayout {
    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    private static final float CLOSE_THRESHOLD = 1 / 3f;
    private final ViewDragHelper dragHelper;
    private final List<OnSwipeListener> listeners = new ArrayList<>();
    private BaseFragment fragment;
    private View contentView;
    private boolean closing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToFragment(BaseFragment fragment, View view) {
        this.fragment = fragment;
        this.contentView = view;
        removeAllViews();
        addView(view);
    }

    public void addSwipeListener(OnSwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(OnSwipeListener listener) {
        listeners.remove(listener);
    }

    /** The fragment added before this one in the same fragment manager, or null. */
    public Fragment getPreFragment() {
        if (fragment == null) {
            return null;
        }
        FragmentManager manager = fragment.getFragmentManager();
        if (manager == null) {
            return null;
        }
        List<Fragment> fragments = manager.getFragments();
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            if (fragments.get(i) != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return contentView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (closing && fragment != null) {
            closing = false;
            fragment.popForSwipeBack();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(getWidth(), left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (OnSwipeListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (OnSwipeListener listener : listeners) {
                listener.onDragStateChange(state);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float percent = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (OnSwipeListener listener : listeners) {
                listener.onDragScrolled(percent);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            closing = releasedChild.getLeft() > getWidth() * CLOSE_THRESHOLD || xvel > 0 && releasedChild.getLeft() > 0
                    && xvel > dragHelper.getMinVelocity() * 4;
            dragHelper.settleCapturedViewAt(closing ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
