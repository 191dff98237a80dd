/*
 * Pooled record of one touch pointer. obtain fills the down position and wall-clock time from a
 * down event, update replaces the latest position and cancel flag, and isTap compares the two
 * against a slop. recycle resets every field and returns the record to the pool, so the record
 * must not be used afterwards.
 */
package com.cn21.ued.apm.monitor.event;

import android.support.v4.util.Pools;
import android.view.MotionEvent;
import android.view.View;

/**
 * 记录一次触摸按下时和最近一次事件的坐标与时间,用以判断该次触摸是否为点击.
 */
public class TouchRecord {
    /**
     * Keeps up to eight idle records; releases beyond that are not kept.
     */
    private static Pools.Pool<TouchRecord> POOL = new Pools.SimplePool<TouchRecord>(4 * 2);

    View target = null;
    boolean consumed = false;
    boolean cancel = false;

    int downPointerId = -1;
    float downX;
    float downY;
    long downTime;

    float prevX;
    float prevY;
    int lastPointerId;
    float lastX;
    float lastY;
    long lastTime;

    public static TouchRecord obtain(MotionEvent down) {
        TouchRecord record = POOL.acquire();
        if (null == record) {
            record = new TouchRecord();
        }
        // An index of -1 comes only from a null event, which leaves the down fields as they were.
        int index = down == null ? -1 : down.getActionIndex();
        if (index != -1) {
            record.downPointerId = down.getPointerId(index);
            record.downTime = System.currentTimeMillis();
            record.downX = down.getX(index);
            record.downY = down.getY(index);
        }
        return record;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public long getDownTime() {
        return downTime;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public long getLastTime() {
        return lastTime;
    }

    public float getPrevX() {
        return prevX;
    }

    public float getPrevY() {
        return prevY;
    }

    public View getTarget() {
        return target;
    }

    public void update(MotionEvent event, boolean forceCancel) {
        int index = event.getActionIndex();
        if (index != -1) {
            this.lastPointerId = event.getPointerId(index);
            this.lastTime = System.currentTimeMillis();
            this.lastX = event.getX(index);
            this.lastY = event.getY(index);
        }
        // Overwritten on every call, so only the latest update's cancel flag counts.
        this.cancel = forceCancel;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Both axes must be strictly under the slop. With slop 8 and a down at (100,200), a last point
     * of (105,203) differs by 5 and 3 and is a tap; (110,200) differs by 10 on x and is not.
     */
    public boolean isTap(float touchSlop) {
        return !cancel && downPointerId != -1 && lastPointerId != -1 && downTime != 0 && lastTime != 0 && Math.abs(downX - lastX) < touchSlop && Math.abs(downY - lastY) < touchSlop;
    }

    public void recycle() {
        target = null;
        cancel = false;
        consumed = false;
        lastPointerId = downPointerId = 0;
        lastTime = downTime = 0;
        lastX = downX = lastY = downY = prevY = prevX = 0.0f;
        POOL.release(this);
    }
}
