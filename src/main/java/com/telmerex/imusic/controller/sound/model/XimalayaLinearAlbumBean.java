/*
 * Data bean for a vertical list of albums; getViewModelType names XimalayaLinearAlbumViewHolder as
 * its holder, and the bean carries the albums and a category id.
 */
package com.telmerex.imusic.controller.sound.model;

import com.telmerex.imusic.controller.sound.viewholder.XimalayaLinearAlbumViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicBaseBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class XimalayaLinearAlbumBean extends MusicBaseBean implements IMusicDataViewModel<XimalayaLinearAlbumViewHolder> {
    /**
     * Both fields stay null until the caller sets them, since the constructor assigns neither.
     */
    public List<Album> albumList;

    public String categoryId;

    public XimalayaLinearAlbumBean() {
        super();
    }

    @Override
    public Class<XimalayaLinearAlbumViewHolder> getViewModelType() {
        return XimalayaLinearAlbumViewHolder.class;
    }
}
