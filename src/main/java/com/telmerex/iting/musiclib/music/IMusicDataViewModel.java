/*
 * Item model for MusicRecyclerAdapter, which uses the returned ViewHolder class to choose the
 * row's view type and holder.
 */
package com.telmerex.iting.musiclib.music;

import android.support.v7.widget.RecyclerView;

public interface IMusicDataViewModel<T extends RecyclerView.ViewHolder> {
    Class<T> getViewModelType();
}
