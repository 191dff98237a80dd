/*
 * Holds a list of MrlEntry items plus the inherited section title. getViewModelType names
 * MusicEntryViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicEntryViewHolder;

import java.util.List;

public class MusicEntryBean extends MusicBaseBean implements IMusicDataViewModel<MusicEntryViewHolder> {
    public List<MrlEntry> entryList;

    @Override
    public Class<MusicEntryViewHolder> getViewModelType() {
        return MusicEntryViewHolder.class;
    }
}
