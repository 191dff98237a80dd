/*
 * Holds a list of Album items plus the inherited section title. getViewModelType names
 * MusicAlbumViewHolder as the view holder class for this section.
 */
package com.telmerex.iting.musiclib.music.model;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicAlbumViewHolder;
import com.telmerex.net.imusic.element.Album;

import java.util.List;

public class MusicAlbumBean extends MusicBaseBean implements IMusicDataViewModel<MusicAlbumViewHolder> {
    public List<Album> albumList;

    @Override
    public Class<MusicAlbumViewHolder> getViewModelType() {
        return MusicAlbumViewHolder.class;
    }
}
