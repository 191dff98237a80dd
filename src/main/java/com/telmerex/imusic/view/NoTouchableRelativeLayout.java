/*
 * A RelativeLayout that takes no touches for itself until setPagingEnabled(true). While disabled,
 * it neither intercepts children's events nor consumes events in its own onTouchEvent, so touches
 * left unhandled by children go back to the parent. Enabling restores the RelativeLayout defaults.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NoTouchableRelativeLayout extends RelativeLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NoTouchableRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Starts false with either constructor, so touch handling on the layout is off by default.
     */
    private boolean pagingEnabled;

    public NoTouchableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    /**
     * Returning false means the layout never consumes a gesture, so any click or touch behavior
     * set on it does not run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19006, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Declining interception leaves children free to handle their own touches while the layout
     * itself is disabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19007, new Class[]{MotionEvent.class}, Boolean.TYPE);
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
