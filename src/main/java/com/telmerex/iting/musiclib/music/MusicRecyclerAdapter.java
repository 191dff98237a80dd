/*
 * RecyclerView adapter that builds each row's ViewHolder from the holder class the item model
 * declares. getItemViewType asks MusicViewHolderViewUtil for a type id based on the model's
 * getViewModelType. onCreateViewHolder inflates that type's layout and builds the holder by
 * reflection through its single-View constructor, and onBindViewHolder hands the model to the
 * holder's onBindData. Failures are printed and swallowed: the view type falls back to 0, a holder
 * that cannot be built becomes a MusicNothingViewHolder around an empty View, and binding errors
 * do not reach RecyclerView.
 */
package com.telmerex.iting.musiclib.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicNothingViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MusicRecyclerAdapter extends RecyclerView.Adapter<MusicBaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The adapter's own copy of the items. setDataViewModelList replaces the contents but never
     * the list object, and notifyItemChanged(Class) scans this list.
     */
    private List<IMusicDataViewModel> dataViewModelList = new ArrayList<IMusicDataViewModel>();


    public void setDataViewModelList(List<IMusicDataViewModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 20694, new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        // Because the list is cleared first, a null or empty argument leaves zero rows. Items are
        // copied, so later edits to the caller's list stay hidden until it is set again.
        dataViewModelList.clear();
        if (list != null && list.size() > 0) {
            dataViewModelList.addAll(list);
        }
        // Refreshes the whole list, since any number of rows may have changed.
        notifyDataSetChanged();
    }


    @Override
    public MusicBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 20695, new Class[]{ViewGroup.class, int.class}, MusicBaseViewHolder.class);
        if (result.isSupported) {
            return (MusicBaseViewHolder) result.result;
        }
        // Holder creation is delegated so that a failed build still returns a non-null holder.
        final MusicBaseViewHolder holder = tryCeateViewHolder(parent, viewType);
        return holder;
    }


    @Override
    public void onBindViewHolder(MusicBaseViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 20696, new Class[]{MusicBaseViewHolder.class, int.class}, void.class).isSupported) {
            return;
        }
        try {
            if (holder != null) {
                // Each holder gets the model at its position; an exception from onBindData is
                // printed instead of crashing the list.
                holder.onBindData(dataViewModelList.get(position));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20697, new Class[0], int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return dataViewModelList.size();
    }

    @Override
    public int getItemViewType(int position) {//按typeid 自动返回相应holder
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20698, new Class[]{int.class}, int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Stays 0 if the lookup throws, so every such row shares view type 0.
        int viewModelModelTypeId = 0;
        try {
            viewModelModelTypeId = MusicViewHolderViewUtil.getItemViewType(dataViewModelList.get(position).getViewModelType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return viewModelModelTypeId;
    }

    /**
     * Refreshes only the first row whose model declares the given holder class. Classes are
     * compared by identity, and nothing happens when the class is null or no row matches.
     */
    public void notifyItemChanged(Class viewModelType) {
        if (PatchProxy.proxy(new Object[]{viewModelType}, this, changeQuickRedirect, false, 20699, new Class[]{Class.class}, void.class).isSupported) {
            return;
        }
        if (viewModelType == null)
            return;
        try {
            int index = -1;
            if (viewModelType != null && dataViewModelList != null) {
                for (int i = 0; i < dataViewModelList.size(); i++) {
                    if (dataViewModelList.get(i).getViewModelType() == viewModelType) {
                        index = i;
                        break;
                    }
                }
            }
            // This calls the inherited position-based notifyItemChanged(int), not this Class
            // overload.
            if (index >= 0 && index < getItemCount())
                notifyItemChanged(index);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the holder for a view type. The layout id and the holder class both come from
     * MusicViewHolderViewUtil, and the class needs a constructor that takes a single View.
     */
    public MusicBaseViewHolder tryCeateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 20700, new Class[]{ViewGroup.class, int.class}, MusicBaseViewHolder.class);
        if (result.isSupported) {
            return (MusicBaseViewHolder) result.result;
        }
        MusicBaseViewHolder musicBaseViewHolder = null;
        try {
            // Inflates with attachToRoot false because RecyclerView attaches rows itself. This
            // runs before the class check, so the inflated view is discarded when no class is
            // found.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(MusicViewHolderViewUtil.getItemLayoutId(viewType), parent, false);
            Class viewHolderClass = MusicViewHolderViewUtil.getViewHolderClass(viewType);
            if (viewHolderClass != null) {
                Constructor constructor = viewHolderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);// 如果viewHolder的构造函数不是public权限的，需要添加上
                musicBaseViewHolder = (MusicBaseViewHolder) constructor.newInstance(inflate);
                return musicBaseViewHolder;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


        // Fallback when the class is missing or the inflate or construction threw any Exception or
        // Error: a MusicNothingViewHolder wraps a bare View, so RecyclerView never receives null.
        if (musicBaseViewHolder == null) {
            musicBaseViewHolder = new MusicNothingViewHolder(new View(parent.getContext()));
        }
        return musicBaseViewHolder;
    }

}
