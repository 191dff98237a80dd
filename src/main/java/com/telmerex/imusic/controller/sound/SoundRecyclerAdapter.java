/*
 * Turns a list of IMusicDataViewModel items into RecyclerView rows whose holder class and layout
 * come from the SoundViewHolderViewUtil registry. getItemViewType maps each item's view model type
 * to a registry index. onCreateViewHolder inflates the layout for that index and builds the holder
 * by reflection, and onBindViewHolder passes the item to the holder's bindData. Reflection and
 * binding failures are logged and replaced with a fallback.
 */
package com.telmerex.imusic.controller.sound;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicNothingViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class SoundRecyclerAdapter extends RecyclerView.Adapter<MusicBaseViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads that list directly, and a null argument would make getItemCount throw.
     */
    private List<IMusicDataViewModel> items = new ArrayList<>();

    public SoundRecyclerAdapter(List<IMusicDataViewModel> iMusicDataViewModels) {
        items = iMusicDataViewModels;
    }

    @Override
    public MusicBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return tryCeateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MusicBaseViewHolder holder, int position) {
        if (holder != null) {
            try {
                // An exception from bindData is logged, and the holder keeps whatever it showed
                // before.
                holder.bindData(items.get(position));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        try {
            // The view type is the model class's position in the registry, so
            // XimalayaGridSixAlbumViewHolder gives 1, and an unregistered class gives -1.
            return SoundViewHolderViewUtil.getItemViewType(items.get(position).getViewModelType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // After an exception the row falls back to type 0, which is the first registered holder,
        // the category one.
        return 0;
    }


    /**
     * viewType must be a registry index, and the holder class needs a constructor that takes a
     * single View, which setAccessible lets through even when it is not public.
     */
    public MusicBaseViewHolder tryCeateViewHolder(ViewGroup parent, int viewType) {
        try {
            int itemLayoutId = SoundViewHolderViewUtil.getItemLayoutId(viewType);
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            Class<? extends MusicBaseViewHolder> viewHolderClass = SoundViewHolderViewUtil.getViewHolderClass(viewType);
            if (viewHolderClass != null) {
                Constructor<? extends MusicBaseViewHolder> constructor =
                        viewHolderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(v);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached when reflection throws or no class is found, and it returns a
        // MusicNothingViewHolder around a bare View, so the row stays blank.
        return new MusicNothingViewHolder(new View(parent.getContext()));
    }
}
