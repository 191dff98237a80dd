/*
 * A ViewPager whose swipe paging is off until setPagingEnabled(true). While off, it neither
 * intercepts nor handles touches, so swipes never change the page.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NoScrollViewpager extends ViewPager {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NoScrollViewpager(Context context) {
        super(context);
    }

    /**
     * Starts false with either constructor, so swiping is disabled by default.
     */
    private boolean pagingEnabled;

    public NoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    /**
     * Returning false declines the gesture, so the event passes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18999, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Not intercepting lets child views still receive their own touches while paging is off.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19000, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

}
