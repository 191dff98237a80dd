/*
 * Holds a list of MVInfo items plus the inherited section title. getViewModelType names
 * MusicMvViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicMvViewHolder;
import com.telmerex.net.imusic.element.MVInfo;

import java.util.List;

public class MusicMvBean extends MusicBaseBean implements IMusicDataViewModel<MusicMvViewHolder> {
    public List<MVInfo> mvList;

    @Override
    public Class<MusicMvViewHolder> getViewModelType() {
        return MusicMvViewHolder.class;
    }
}
