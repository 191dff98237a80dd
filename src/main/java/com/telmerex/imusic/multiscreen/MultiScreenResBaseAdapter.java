/*
 * Abstract list adapter that keeps MultiScreenResBase items in one list and leaves row views to
 * subclasses, which get mContext and mLayoutInflater from the public constructor. Every mutator
 * changes the list and then calls notifyDataSetChanged so an attached ListView redraws. getCount
 * and getItem read the same list. The private no-argument constructor forces subclasses through
 * the Context one.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiScreenResBaseAdapter extends BaseAdapter {
    /**
     * Returned as-is by getData and getResBaseList, so changes made through those references do
     * not call notifyDataSetChanged.
     */
    private List<MultiScreenResBase> items = new ArrayList<>();
    /**
     * As in the list view, a supported PatchProxy check dispatches the call elsewhere and skips
     * the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private MultiScreenResBaseAdapter(){

    }
    public MultiScreenResBaseAdapter(Context context) {
        this();
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    protected LayoutInflater mLayoutInflater = null;
    protected Context mContext = null;

    /**
     * A null list is ignored without a notify; duplicates are appended as they are.
     */
    public void addAll(List<MultiScreenResBase> tempItems) {
        if (PatchProxy.isSupport(new Object[]{tempItems}, this, changeQuickRedirect, false, 16186, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{tempItems}, this, changeQuickRedirect, false, 16186, new Class[]{List.class}, Void.TYPE);
        } else if (tempItems != null) {
            this.items.addAll(tempItems);
            this.notifyDataSetChanged();
        }
    }
    public void add(MultiScreenResBase msr ) {
        if (PatchProxy.isSupport(new Object[]{msr}, this, changeQuickRedirect, false, 16187, new Class[]{MultiScreenResBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{msr}, this, changeQuickRedirect, false, 16187, new Class[]{MultiScreenResBase.class}, Void.TYPE);
        } else if (msr != null) {
            this.items.add(msr);
            this.notifyDataSetChanged();
        }
    }
    /**
     * Adds only items not already present by equals, inserting each at index 0, so the new items
     * land in reverse order at the top; e.g. list [A] with input [B, C, A] becomes [C, B, A], and
     * a notify is sent even if nothing was added.
     */
    public void addAllFilterSameRes(List<MultiScreenResBase> tempItems) {
        if (PatchProxy.isSupport(new Object[]{tempItems}, this, changeQuickRedirect, false, 16188, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{tempItems}, this, changeQuickRedirect, false, 16188, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (tempItems != null) {
            int size = tempItems.size();
            for (int i = 0; i < size; ++i) {
                if (!this.items.contains(tempItems.get(i))) {
                    this.items.add(0,tempItems.get(i));
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * removeAll drops every element equal to any input item; null or empty input does nothing and
     * sends no notify.
     */
    public void remove(List<MultiScreenResBase> tempItems) {
        if (PatchProxy.isSupport(new Object[]{tempItems}, this, changeQuickRedirect, false, 16189, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{tempItems}, this, changeQuickRedirect, false, 16189, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (tempItems != null && tempItems.size() > 0) {
            this.items.removeAll(tempItems);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents; clearing and the notify happen even for null or empty input, which
     * leaves the adapter empty.
     */
    public void setData(List<MultiScreenResBase> tempItems) {
        if (PatchProxy.isSupport(new Object[]{tempItems}, this, changeQuickRedirect, false, 16190, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{tempItems}, this, changeQuickRedirect, false, 16190, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.items.clear();
        if (tempItems != null && tempItems.size() > 0) {
            this.items.addAll(tempItems);
        }
        this.notifyDataSetChanged();
    }
    public  List<MultiScreenResBase>  getData(){
        return items;
    }

    /**
     * MultiScreenLoadMoreListView.reLoad calls this before requesting page 1 again.
     */
    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16191, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16191, new Class[0], Void.TYPE);
        } else {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    public List<MultiScreenResBase> getResBaseList() {
        return items;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16192, new Class[0], Integer.TYPE);
        return result.isSupported ? ((Integer) result.result).intValue() : this.items.size();
    }

    @Override
    public MultiScreenResBase getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16193, new Class[]{Integer.TYPE}, MultiScreenResBase.class);
        // Out-of-range positions return null instead of throwing.
        return result.isSupported ? (MultiScreenResBase) result.result : position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items are inserted above it, as
        // addAllFilterSameRes does.
        return (long) position;
    }
}
