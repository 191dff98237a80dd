/*
 * Holds a list of plain strings for the color ring section, along with the inherited title.
 * getViewModelType points to MusicColorRingViewHolder as its renderer.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicColorRingViewHolder;

import java.util.List;

public class MusicColorRingBean extends MusicBaseBean implements IMusicDataViewModel<MusicColorRingViewHolder> {
    public List<String> colorRingList;

    @Override
    public Class<MusicColorRingViewHolder> getViewModelType() {
        return MusicColorRingViewHolder.class;
    }
}
