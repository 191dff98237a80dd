/*
 * A ListView that ignores touch input until setPagingEnabled(true). While disabled it neither
 * intercepts nor handles events, so the list cannot be scrolled or clicked by touch. Enabling
 * restores ListView's normal handling.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NoTouchableLinearLayout extends ListView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NoTouchableLinearLayout(Context context) {
        super(context);
    }

    /**
     * False after construction with either constructor, so touch is blocked until enabled.
     */
    private boolean pagingEnabled;

    public NoTouchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    /**
     * Returning false declines the gesture, so the parent receives the touch instead of the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19001, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (pagingEnabled) {

            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Without interception, child rows may still get touches that they handle themselves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19002, new Class[]{MotionEvent.class}, Boolean.TYPE);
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
