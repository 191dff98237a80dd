/*
 * Keeps a static registry that pairs each sound view holder class with its item layout, and each
 * holder's list index doubles as its RecyclerView view type. The static block registers them in a
 * fixed order, so the types run from 0 for the category holder to 3 for the linear album holder.
 */
package com.telmerex.imusic.controller.sound;

import com.telmerex.imusic.controller.sound.viewholder.XimalayaCategoryViewHolder;
import com.telmerex.imusic.controller.sound.viewholder.XimalayaGridSixAlbumViewHolder;
import com.telmerex.imusic.controller.sound.viewholder.XimalayaGridThreeAlbumViewHolder;
import com.telmerex.imusic.controller.sound.viewholder.XimalayaLinearAlbumViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.fenberen.common.R;

import java.util.ArrayList;

public class SoundViewHolderViewUtil {

    /**
     * Runs parallel to layoutIds, so the same index in both lists describes one holder.
     */
    private static final ArrayList<Class<? extends MusicBaseViewHolder>> viewHolderClasses = new ArrayList<>();
    private static final ArrayList<Integer> layoutIds = new ArrayList<>();

    static {
        registerViewHolder(XimalayaCategoryViewHolder.class, R.layout.sound_category_layout);
        registerViewHolder(XimalayaGridSixAlbumViewHolder.class, R.layout.sound_grid_six_album_layout);
        registerViewHolder(XimalayaGridThreeAlbumViewHolder.class, R.layout.sound_grid_three_album_layout);
        registerViewHolder(XimalayaLinearAlbumViewHolder.class, R.layout.sound_linear_album_layout);
    }

    private static void registerViewHolder(Class<? extends MusicBaseViewHolder> viewHolderClass, int layoutId) {
        viewHolderClasses.add(viewHolderClass);
        // indexOf finds the first match, so registering one class twice would insert the second
        // layout at the earlier index and shift the layouts that follow it.
        layoutIds.add(viewHolderClasses.indexOf(viewHolderClass), layoutId);
    }

    public static int getItemViewType(Class c) {
        // Returns -1 for a class that was never registered.
        return viewHolderClasses.indexOf(c);
    }

    public static int getItemLayoutId(int viewType) {
        // Throws IndexOutOfBoundsException for any index outside 0 to 3, including -1.
        return layoutIds.get(viewType);
    }
    /**
     * 根据viewType从ArrayList中获取传入的ViewHodler
     */
    public static Class<? extends MusicBaseViewHolder> getViewHolderClass(int viewType) {
        return viewHolderClasses.get(viewType);
    }
}
