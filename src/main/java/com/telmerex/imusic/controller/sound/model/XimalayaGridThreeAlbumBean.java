/*
 * Data bean for a grid of albums; getViewModelType names XimalayaGridThreeAlbumViewHolder as its
 * holder, and the bean carries the album list and a category id.
 */
package com.telmerex.imusic.controller.sound.model;

import com.telmerex.imusic.controller.sound.viewholder.XimalayaGridThreeAlbumViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicBaseBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class XimalayaGridThreeAlbumBean extends MusicBaseBean implements IMusicDataViewModel<XimalayaGridThreeAlbumViewHolder> {
    /**
     * Both fields stay null until the caller sets them, since the constructor assigns neither.
     */
    public List<Album> albumList;

    public String categoryId;

    public XimalayaGridThreeAlbumBean() {
        super();
    }

    @Override
    public Class<XimalayaGridThreeAlbumViewHolder> getViewModelType() {
        return XimalayaGridThreeAlbumViewHolder.class;
    }
}
