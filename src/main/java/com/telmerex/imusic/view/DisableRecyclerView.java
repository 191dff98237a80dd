/*
 * A RecyclerView whose touch input can be switched off: while scrollEnabled is false, every touch
 * event is swallowed before the list or its children see it. setEnableScroll toggles this, and it
 * starts enabled.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DisableRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean scrollEnabled = true;


    public DisableRecyclerView(Context context) {
        super(context);
    }


    public DisableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 18733, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returning true without calling super consumes the event, so neither scrolling nor taps
        // on child rows happen; scrolling started from code does not pass through here.
        if(!scrollEnabled){
            return true;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setEnableScroll(boolean enable){
        this.scrollEnabled=enable;
    }
}
