/*
 * A grid view that asks its parent for the most height it can take, so it measures tall enough to
 * lay out every row instead of scrolling.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Ctrl_MyGridView extends GridView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public Ctrl_MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Ctrl_MyGridView(Context context) {
        super(context);
    }

    public Ctrl_MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 20437, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Measure with the largest height so the grid shows all rows without scrolling
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so this is the largest size it can hold.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
