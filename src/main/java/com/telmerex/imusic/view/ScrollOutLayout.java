package com.telmerex.imusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Wraps an activity's content (attachToActivity) and lets the user swipe it away to the right:
 * a release past a third of the width slides the content out and finishes the activity, a
 * shorter one slides it back.
 */
public class ScrollOutLayout extends FrameLayout {
    private Activity activity;
    private View contentParent;
    private final int touchSlop;
    private final Scroller scroller;
    private int downX;
    private int downY;
    private int lastX;
    private boolean finishing;

    public ScrollOutLayout(Context context) {
        this(context, null);
    }

    public ScrollOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = array.getResourceId(0, 0);
        array.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentParent = (View) decorChild.getParent();
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - downX;
                if (dx > touchSlop && Math.abs((int) ev.getRawY() - downY) < dx) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentParent == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int moveX = lastX - x;
                lastX = x;
                if (x - downX >= 0) {
                    contentParent.scrollBy(moveX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scrollX = contentParent.getScrollX();
                if (-scrollX >= getWidth() / 3) {
                    finishing = true;
                    scroller.startScroll(scrollX, 0, -getWidth() - scrollX, 0);
                } else {
                    scroller.startScroll(scrollX, 0, -scrollX, 0);
                }
                postInvalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentParent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && finishing && activity != null) {
                activity.finish();
            }
        }
    }
}
