/*
 * A horizontal scroll view that reports touch start and move positions, scroll changes, and the
 * moment scrolling stops after a finger lift. On ACTION_UP it starts polling getScrollX every 20
 * ms through a Handler. When two samples match, the end is reported once to the touch listener.
 * Scroll changes go separately to an optional ScrollViewListener.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MyHorizontalScrollView extends HorizontalScrollView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called without null checks from onTouchEvent and from the stop handler, so it must be set
     * before the view receives touches.
     */
    private MyHorizontalScrollViewListener listener;
    private ScrollViewListener scrollViewListener = null;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface MyHorizontalScrollViewListener {
        public void ScrollViewTouchStart(float TouchX);

        public void ScrollViewTouchMove(float TouchX);

        public void ScrollViewTouchEnd();
    }

    public void setListener(MyHorizontalScrollViewListener listener) {
        this.listener = listener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }


    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Holds the last sampled getScrollX value; it is not reset between gestures.
     */
    private int lastScrollY = 0;
    /**
     * Polls getScrollX every 20 ms. When the value matches the previous sample, the scroll is
     * taken as stopped and the end is reported once.
     */
    Handler scrollStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: released at scrollX 300 with 0 stored, so the first poll sees a difference
            // and stores 300. If the next poll still reads 300, the end is reported 40 ms after
            // release.
            if (lastScrollY == getScrollX()) {//停止状态
                listener.ScrollViewTouchEnd();
            } else {
                scrollStopHandler.sendEmptyMessageDelayed(0, 20);
                lastScrollY = getScrollX();
            }
        }
    };

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (PatchProxy.proxy(new Object[]{new Integer(x), new Integer(y), new Integer(oldx), new Integer(oldy)}, this, changeQuickRedirect, false, 18996, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onScrollChanged(x, y, oldx, oldy);
        // Forwarded only after the superclass has applied the change, and skipped when no listener
        // is set.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 18997, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Each case observes the event without consuming it; the superclass still handles
            // every event, so scrolling behaves normally.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.ScrollViewTouchStart(ev.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.ScrollViewTouchMove(ev.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    scrollStopHandler.sendEmptyMessageDelayed(0, 20);
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }
}
