/*
 * A ScrollView that reports each change of its scroll position to one optional listener, after
 * ScrollView's own handling has run.
 */
package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommenScrollerView extends ScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null means no callback; at most one listener is held at a time.
     */
    private ScrollViewListener scrollViewListener = null;

    /**
     * x and y are the new scroll offsets, and oldx and oldy the offsets just before the change.
     */
    public interface ScrollViewListener {
        void onScrollChanged(CommenScrollerView scrollView, int x, int y, int oldx, int oldy);
    }

    public CommenScrollerView(Context context) {
        super(context);
    }

    public CommenScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommenScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The int arguments are boxed into Integer objects only to build the argument array for
        // the patch check.
        if (PatchProxy.isSupport(new Object[]{new Integer(x), new Integer(y), new Integer(oldx), new Integer(oldy)}, this, changeQuickRedirect, false, 17176, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(x), new Integer(y), new Integer(oldx), new Integer(oldy)}, this, changeQuickRedirect, false, 17176, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The superclass runs first, so the listener hears of the change after ScrollView has
        // handled it; scrolling down 40 pixels from 100 delivers y 140 and oldy 100.
        super.onScrollChanged(x, y, oldx, oldy);
        if (this.scrollViewListener != null) {
            this.scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
