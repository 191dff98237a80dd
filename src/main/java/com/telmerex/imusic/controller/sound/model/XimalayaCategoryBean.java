/*
 * Data bean for one row of Ximalaya categories; getViewModelType names XimalayaCategoryViewHolder
 * as the holder class paired with it.
 */
package com.telmerex.imusic.controller.sound.model;

import com.telmerex.imusic.controller.sound.viewholder.XimalayaCategoryViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicBaseBean;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.List;

public class XimalayaCategoryBean extends MusicBaseBean implements IMusicDataViewModel<XimalayaCategoryViewHolder> {

    /**
     * Filled by the caller after construction; the constructor leaves it null.
     */
    public List<Category> categoryList;


    public XimalayaCategoryBean() {
        super();
    }

    @Override
    public Class<XimalayaCategoryViewHolder> getViewModelType() {
        return XimalayaCategoryViewHolder.class;
    }
}
