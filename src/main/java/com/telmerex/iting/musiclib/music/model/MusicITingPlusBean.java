/*
 * Holds a list of FindBean items plus the inherited section title. getViewModelType names
 * MusicITingPlusViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicITingPlusViewHolder;
import com.telmerex.net.imusic.element.FindBean;

import java.util.List;

public class MusicITingPlusBean extends MusicBaseBean implements IMusicDataViewModel<MusicITingPlusViewHolder> {
    public List<FindBean> itingPlusList;

    @Override
    public Class<MusicITingPlusViewHolder> getViewModelType() {
        return MusicITingPlusViewHolder.class;
    }
}
