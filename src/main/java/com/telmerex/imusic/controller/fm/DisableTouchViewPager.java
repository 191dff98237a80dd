/*
 * A ViewPager whose onTouchEvent does not consume touches, together with an ordered map from page
 * position to page View. Callers register a page's view with setObjectForPosition, drop it with
 * removeObjectForPosition and look it up with findViewFromObject. Each of these methods first
 * offers the call to a Robust redirect and returns that result if the redirect handles it.
 */
package com.telmerex.imusic.controller.fm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DisableTouchViewPager extends ViewPager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DisableTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableTouchViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event as not consumed, so the pager's own drag handling
        // never runs from this method.
        return false;
    }

    /**
     * Keyed by page position, so a later put for the same position replaces the earlier view.
     * LinkedHashMap keeps insertion order.
     */
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<Integer,View>();

    public void setObjectForPosition(View v, int position) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(position)}, this, changeQuickRedirect, false, 9125,
                new Class[]{View.class, int.class}, void.class).isSupported) {
            return;
        }
        if(viewsByPosition != null){
            viewsByPosition.put(position, v);
        }
    }

    public void removeObjectForPosition(int  position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9126,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        if(viewsByPosition != null && viewsByPosition.size() > 0){
            viewsByPosition.remove(position);
        }
    }

    public View findViewFromObject(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 9127, new Class[]{int.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View viewToCheck = null;
        if(viewsByPosition != null && viewsByPosition.size() > 0){
            // Returns null when the map is empty or when no view was stored for this position.
            viewToCheck = viewsByPosition.get(position);
        }
        return viewToCheck;
    }
}
