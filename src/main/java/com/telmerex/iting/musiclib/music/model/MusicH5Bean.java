/*
 * Holds a list of H5SpecialActive items plus the inherited section title. getViewModelType names
 * MusicH5ViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicH5ViewHolder;
import com.telmerex.net.imusic.element.H5SpecialActive;

import java.util.List;

public class MusicH5Bean extends MusicBaseBean implements IMusicDataViewModel<MusicH5ViewHolder> {
    public List<H5SpecialActive> h5List;

    @Override
    public Class<MusicH5ViewHolder> getViewModelType() {
        return MusicH5ViewHolder.class;
    }
}
