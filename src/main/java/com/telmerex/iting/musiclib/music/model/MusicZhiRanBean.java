/*
 * Holds a list of ZhiRanVideoBean items plus the inherited section title. getViewModelType names
 * MusicZhiRanViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicZhiRanViewHolder;
import com.telmerex.net.imusic.element.ZhiRanVideoBean;

import java.util.List;

public class MusicZhiRanBean extends MusicBaseBean implements IMusicDataViewModel<MusicZhiRanViewHolder> {
    public List<ZhiRanVideoBean> zhiRanVideoBeanList;

    @Override
    public Class<MusicZhiRanViewHolder> getViewModelType() {
        return MusicZhiRanViewHolder.class;
    }
}
