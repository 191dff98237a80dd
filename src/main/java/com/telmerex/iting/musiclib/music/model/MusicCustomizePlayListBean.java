/*
 * Holds a list of Guessyoulike playlists for the customize section, with the inherited title.
 * getViewModelType names MusicCustomizePlayListViewHolder as the class that renders it.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicCustomizePlayListViewHolder;

import java.util.List;

public class MusicCustomizePlayListBean extends MusicBaseBean implements IMusicDataViewModel<MusicCustomizePlayListViewHolder> {
    public List<Guessyoulike> customizePlayList;

    @Override
    public Class<MusicCustomizePlayListViewHolder> getViewModelType() {
        return MusicCustomizePlayListViewHolder.class;
    }
}
