/*
 * Data bean for a grid of albums; getViewModelType names XimalayaGridSixAlbumViewHolder as its
 * holder, and the bean carries the album list and a category id.
 */
package com.telmerex.imusic.controller.sound.model;

import com.telmerex.imusic.controller.sound.viewholder.XimalayaGridSixAlbumViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicBaseBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class XimalayaGridSixAlbumBean extends MusicBaseBean implements IMusicDataViewModel<XimalayaGridSixAlbumViewHolder> {
    /**
     * Both fields stay null until the caller sets them, since the constructor assigns neither.
     */
    public List<Album> albumList;

    public String categoryId;

    public XimalayaGridSixAlbumBean() {
        super();
    }

    @Override
    public Class<XimalayaGridSixAlbumViewHolder> getViewModelType() {
        return XimalayaGridSixAlbumViewHolder.class;
    }
}
