package com.cocosw.bottomsheet;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of a bottom sheet: its content can be dragged down, and let go past a third of its
 * height (or flung down) it slides out and the SlideListener is told it closed. a turns the
 * swipe-down closing on or off; mTarget is a scrolling child that keeps the drag while it can
 * still scroll up.
 */
public class ClosableSlidingLayout extends FrameLayout {
    public interface SlideListener {
        void onClosed();

        void onOpened();
    }

    boolean a = true;
    View mTarget;
    private final ViewDragHelper dragHelper;
    private SlideListener listener;
    private boolean closing;

    public ClosableSlidingLayout(Context context) {
        this(context, null);
    }

    public ClosableSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!a || getChildCount() == 0 || (mTarget != null && mTarget.canScrollVertically(-1))) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!a || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (closing) {
            closing = false;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private int top;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            top = child.getTop();
            return child == getChildAt(0);
        }

        @Override
        public int clampViewPositionVertical(View child, int newTop, int dy) {
            return Math.max(top, newTop);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int moved = releasedChild.getTop() - top;
            closing = moved > releasedChild.getHeight() / 3 || yvel > dragHelper.getMinVelocity() * 4;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), closing ? getHeight() : top);
            invalidate();
            if (!closing && listener != null) {
                listener.onOpened();
            }
        }
    }
}
