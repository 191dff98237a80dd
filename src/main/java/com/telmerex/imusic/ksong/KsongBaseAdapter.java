/*
 * Abstract list adapter that keeps its rows in one private list of Objects and leaves row views to
 * subclasses, which get the context and inflater as protected fields. Each mutator first runs the
 * PatchProxy check. The ones that change the list then call notifyDataSetChanged so the attached
 * list view redraws. getCount and getItem read the same list.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class KsongBaseAdapter extends BaseAdapter{

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

    /**
     * Backing list, created here and never reassigned, so getData and getResBaseList always return
     * this same instance.
     */
    private List<Object> data = new ArrayList<Object>();
    protected LayoutInflater mLayoutInflater = null;
    protected Context mContext = null;

    private KsongBaseAdapter(){}

    public KsongBaseAdapter(Context context) {
        this();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加列表数据
     *
     * @param resList 列表数据
     */
    public void addAll(List<Object> resList) {
        if (PatchProxy.proxy(new Object[]{resList}, this, changeQuickRedirect,
                false, 15086, new Class[]{List.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        if (resList != null) {
            data.addAll(resList);
            notifyDataSetChanged();
        }
    }

    public void add(Object resBase) {
        if (PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect,
                false, 15087, new Class[]{Object.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        if (resBase != null) {
            data.add(resBase);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts each item not already present at index 0, so new items land at the front in reverse
     * order. contains uses equals, which also drops repeats inside resList. Example: data [A] and
     * resList [B, C, A] give [C, B, A]. It refreshes even when nothing was added.
     */
    public void addAllFilterSameRes(List<Object> resList) {
        if (PatchProxy.proxy(new Object[]{resList}, this, changeQuickRedirect,
                false, 15088, new Class[]{List.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        if (resList != null) {
            int len = resList.size();
            for (int i = 0; i < len; i++) {
                Object resBase = resList.get(i);
                if(!data.contains(resBase)){
                    data.add(0,resBase);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void remove(List<Object> resList){
        if (PatchProxy.proxy(new Object[]{resList}, this, changeQuickRedirect,
                false, 15089, new Class[]{List.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        if(resList != null && resList.size() > 0){
            // removeAll drops every element equal to any entry of resList, not just the first
            // match.
            data.removeAll(resList);
            notifyDataSetChanged();
        }
    }

    public void remove(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect,
                false, 15090, new Class[]{int.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        // An index at or beyond the current size is ignored, and no refresh is sent.
        if (data != null && data.size() > index){
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setData(List<Object> resList) {
        if (PatchProxy.proxy(new Object[]{resList}, this, changeQuickRedirect,
                false, 15091, new Class[]{List.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        // Clears first, so a null or empty argument empties the adapter; the refresh is sent in
        // every case.
        data.clear();
        if (resList != null && resList.size() > 0) {
            data.addAll(resList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it reach the view only on the next
     * notifyDataSetChanged.
     */
    public List<Object> getData(){
        return data;
    }

    /**
     * 清除所有列表数据
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 15092, new Class[]{}, void.class).isSupported) {// 补丁方法
            return;
        }

        data.clear();
        notifyDataSetChanged();
    }

    public List<Object> getResBaseList() {
        return data;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 15093, new Class[]{}, int.class);
        if (result.isSupported) {// 补丁方法
            return ((Integer) result.result).intValue();
        }

        return data.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 15094, new Class[]{int.class}, Object.class);
        if (result.isSupported) {// 补丁方法
            return result.result;
        }

        // Out-of-range positions return null instead of throwing.
        if(position < 0 || position >= data.size()){
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }
}
