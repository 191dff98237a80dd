/*
 * A ListView that accepts a gesture only when its down event lands on a row after the first. The
 * row is found with pointToPosition. Interception of touches meant for child rows is allowed only
 * after setPagingEnabled(true). Positions and times of the down and up events are recorded as
 * well.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NoTouchableListView extends ListView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NoTouchableListView(Context context) {
        super(context);
    }

    private boolean pagingEnabled;

    public NoTouchableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    //状态记录
    private long downTime;
    private long upTime;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    /**
     * Set on each ACTION_DOWN and kept for the rest of that gesture, so move and up events follow
     * the decision made at the down.
     */
    int touchedPosition;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19003, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // pointToPosition returns -1 when the point is on no row, which blocks the
                    // gesture just like a touch on row 0.
                    touchedPosition = this.pointToPosition(downX, downY);
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    upTime = SystemClock.currentThreadTimeMillis();
                    break;
                default:
                    break;
            }
            // Example: a down on row 2 hands this and the later events to ListView. A down on row
            // 0 or between rows makes every event of the gesture return false.
            if (touchedPosition > 0) {
                return super.onTouchEvent(event);
            }
            return false;
        }

    }

    /**
     * Separate from the position rule above: only this method reads pagingEnabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19004, new Class[]{MotionEvent.class}, Boolean.TYPE);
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
