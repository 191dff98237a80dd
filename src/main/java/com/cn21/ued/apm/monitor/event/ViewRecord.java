/*
 * Pooled, linkable record of a clicked view, keyed by the time it was obtained. setOffset files
 * int offsets under the milliseconds elapsed since then, and recycle returns the record to the
 * pool and hands back its successor, so a chain is freed with r = r.recycle().
 */
package com.cn21.ued.apm.monitor.event;

import android.support.v4.util.Pools;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 点击记录对象的包装,表示一个被点击的View.
 */
public class ViewRecord {
    private static Pools.Pool<ViewRecord> POOL = new Pools.SimplePool<ViewRecord>(4 * 2);
    public ViewRecord next;
    View target = null;
    long id = 0;
    SparseIntArray offsets = new SparseIntArray(16);
    CharSequence text;

    private ViewRecord() {
    }

    public static ViewRecord obtain(View view, long now) {
        ViewRecord record = POOL.acquire();
        if (null == record) {
            record = new ViewRecord();
        }
        record.target = view;
        record.id = now;
        return record;
    }

    public View getTarget() {
        return target;
    }

    public long getId() {
        return id;
    }

    public CharSequence getText() {
        return text;
    }

    public SparseIntArray getOffsets() {
        return offsets;
    }

    public void setOffset(long time, int offset, CharSequence text) {
        this.text = text;
        // With id 1000 and time 1250, the offset goes under key 250; a repeated key replaces the
        // old offset, and text keeps only the latest value.
        offsets.put((int) (time - id), offset);
    }

    public boolean isValid(long time) {
        // Elapsed time must stay under Integer.MAX_VALUE for the int key in setOffset to fit.
        return (time - id) < 0x7FFFFFFF;
    }

    public ViewRecord recycle() {
        ViewRecord next = this.next;
        this.next = null;
        target = null;
        text = null;
        id = 0;
        offsets.clear();
        POOL.release(this);
        return next;
    }
}
