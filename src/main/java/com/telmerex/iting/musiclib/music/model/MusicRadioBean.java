/*
 * Holds a list of TagClassily items plus the inherited section title. getViewModelType names
 * MusicRadioViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicRadioViewHolder;
import com.telmerex.net.imusic.element.TagClassily;

import java.util.List;

public class MusicRadioBean extends MusicBaseBean implements IMusicDataViewModel<MusicRadioViewHolder> {
    public List<TagClassily> radioList;

    @Override
    public Class<MusicRadioViewHolder> getViewModelType() {
        return MusicRadioViewHolder.class;
    }
}
