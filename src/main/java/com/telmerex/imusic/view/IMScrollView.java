/*
 * Extends ScrollView with two optional callbacks. One forwards every scroll offset change together
 * with the previous offsets. The other fires after each layout pass, once the children are
 * positioned. Each callback holds a single listener, so setting a new one replaces the old, and
 * null turns it off.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动变化和布局完成的 ScrollView
 *
 */
public class IMScrollView extends ScrollView {

    private OnIMScrollChangedListener  scrollListener = null;
    private OnLayoutFinishedListener layoutListener = null;

    public IMScrollView(Context context) {
        super(context);
    }

    public IMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the view after its own scroll handling.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
    public interface OnIMScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
    public void setOnIMScrollChangedListener(OnIMScrollChangedListener listener) {
        scrollListener = listener;
    }
    public interface OnLayoutFinishedListener {
        void onLayoutFinished();
    }
    public void setOnLayoutFinishedListener(OnLayoutFinishedListener listener) {
        layoutListener = listener;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Called after super.onLayout, so listeners can read final child positions and scroll
        // ranges; it fires on every layout, not only the first.
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onLayoutFinished();
        }
    }
}
