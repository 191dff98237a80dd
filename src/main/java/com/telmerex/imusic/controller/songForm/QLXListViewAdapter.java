/*
 * Holds the items of a list view in memory and serves them through BaseAdapter, leaving getView to
 * subclasses. setData replaces the contents, addAll appends, and clear empties the list, each
 * notifying the view. add appends without notifying, so the caller has to trigger a refresh
 * itself.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class QLXListViewAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The adapter owns this list. setData and addAll copy the given elements into it rather than
     * keeping the caller's list.
     */
    private List<Object> items = new ArrayList<>();
    protected Context mContext = null;
    protected LayoutInflater mLayoutInflater = null;

    /**
     * Reachable only through this() from the public constructor, so every instance gets a context
     * and an inflater.
     */
    private QLXListViewAdapter() {
    }

    public QLXListViewAdapter(Context context) {
        this();
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public void clear() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13003, new Class[0], Void.TYPE).isSupported) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public void add(Object data) {
        if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13004, new Class[]{Object.class}, Void.TYPE).isSupported) {
            this.items.add(data);
        }
    }

    public void addAll(List<? extends Object> data) {
        // Null or empty input does nothing and sends no notification.
        if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13005, new Class[]{List.class}, Void.TYPE).isSupported && data != null && data.size() > 0) {
            this.items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setData(List<? extends Object> data) {
        if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13006, new Class[]{List.class}, Void.TYPE).isSupported) {
            // The list is cleared even for null or empty input, and the view is still notified, so
            // the list ends up empty.
            this.items.clear();
            if (data != null && data.size() > 0) {
                this.items.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13007, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 13008, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        } else if (position < 0 || position >= this.items.size()) {
            return null;
        } else {
            return this.items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across data changes.
        return position;
    }
}
