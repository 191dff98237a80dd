package com.telmerex.imusic.controller.privatefm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * Pager of the private FM covers: a page can only be swiped away to the left (to the next song);
 * a drag to the right is not taken. It keeps the view shown at each position for
 * findViewFromObject.
 */
public class ScrollLeftStackViewPager extends ViewPager {
    private final HashMap<Integer, View> viewsByPosition = new HashMap<>();
    private float downX;

    public ScrollLeftStackViewPager(Context context) {
        super(context);
    }

    public ScrollLeftStackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View v, int position) {
        viewsByPosition.put(position, v);
    }

    public View findViewFromObject(int position) {
        return viewsByPosition.get(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() > downX) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() > downX) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
