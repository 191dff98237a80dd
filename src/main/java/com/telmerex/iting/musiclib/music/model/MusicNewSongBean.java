/*
 * Holds a list of MySong items plus the inherited section title. getViewModelType names
 * MusicNewSongViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicNewSongViewHolder;

import java.util.List;

public class MusicNewSongBean extends MusicBaseBean implements IMusicDataViewModel<MusicNewSongViewHolder> {
    public List<MySong> newSongList;

    @Override
    public Class<MusicNewSongViewHolder> getViewModelType() {
        return MusicNewSongViewHolder.class;
    }
}
