/*
 * Holds a list of Banner items plus the inherited section title. getViewModelType names
 * MusicBannerViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicBannerViewHolder;

import java.util.List;

public class MusicBannerBean extends MusicBaseBean implements IMusicDataViewModel<MusicBannerViewHolder> {
    public List<Banner> bannerList;

    @Override
    public Class<MusicBannerViewHolder> getViewModelType() {
        return MusicBannerViewHolder.class;
    }
}
