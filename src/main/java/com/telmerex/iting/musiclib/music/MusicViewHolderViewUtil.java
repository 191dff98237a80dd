/*
 * Keeps a static registry that pairs each home-music view-holder class with a layout resource. A
 * class's position in the registry serves as its item view type. The static block registers every
 * class once, at class load, so the order of those calls fixes each view type number: banner is 0,
 * entry is 1 and the home guess-you-like list is 12. Lookups turn a class into a type, and a type
 * back into a layout id or a class. Several classes share one layout, so a layout id alone does
 * not identify a holder.
 */
package com.telmerex.iting.musiclib.music;

import com.telmerex.iting.musiclib.music.viewholder.HomeGuessYouLikePlayListViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicAlbumViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicBannerViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicColorRingViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicCombinationPlayListViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicCustomizePlayListViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicEntryViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicH5ViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicITingPlusViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicMvViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicNewSongViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicRadioViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicZhiRanViewHolder;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class MusicViewHolderViewUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Index i holds the class for view type i. It is filled only by register during static
     * initialisation.
     */
    private static final ArrayList<Class<? extends MusicBaseViewHolder>> viewHolderClasses = new ArrayList<>();
    /**
     * Kept parallel to viewHolderClasses: index i is the layout for the class at index i.
     */
    private static final ArrayList<Integer> viewHolderLayoutIds = new ArrayList<>();

    static{
        //轮播图片
        register(MusicBannerViewHolder.class,R.layout.music_viewholder_banner);

        //类目入口
        register(MusicEntryViewHolder.class,R.layout.music_viewholder_entry);
        //组合歌单
        register(MusicCombinationPlayListViewHolder.class,R.layout.music_viewholder_combination_playlist);
        //最新单曲
        register(MusicNewSongViewHolder.class,R.layout.music_viewholder_newsong);
        //千人千面/定制化个性推荐
        register(MusicCustomizePlayListViewHolder.class, R.layout.music_viewholder_combination_playlist);
        //电台
        register(MusicRadioViewHolder.class,R.layout.music_viewholder_radio);
        //专辑
        register(MusicAlbumViewHolder.class, R.layout.music_viewholder_radio);
        // 彩铃
        register(MusicColorRingViewHolder.class, R.layout.music_viewholder_colorring);
        //H5
        register(MusicH5ViewHolder.class, R.layout.music_viewholer_h5);
        //知然模块
        register(MusicZhiRanViewHolder.class, R.layout.music_viewholder_zhiran);
        //iTingPlus
        register(MusicITingPlusViewHolder.class, R.layout.music_viewholder_iting_plus);
        //MV
        register(MusicMvViewHolder.class, R.layout.music_viewholder_mv);
        //首页的猜你喜欢
        register(HomeGuessYouLikePlayListViewHolder.class, R.layout.music_viewholder_combination_playlist);
    }

    /**
     * The class is appended first. For a class not yet present, indexOf then returns its new last
     * index, so the layout is appended at the same position and both lists grow in step.
     */
    private static void register(Class<? extends MusicBaseViewHolder> viewHolderClass,int layoutId){
        if(PatchProxy.proxy(new Object[]{viewHolderClass, new Integer(layoutId)}, null, changeQuickRedirect, true, 20714, new Class[]{Class.class, int.class}, void.class).isSupported){
            return;
        }
        viewHolderClasses.add(viewHolderClass);
        viewHolderLayoutIds.add(viewHolderClasses.indexOf(viewHolderClass), layoutId);
    }

    /**
     * Uses ArrayList.indexOf, so an unregistered class yields -1.
     */
    public static int getItemViewType(Class viewHolderClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewHolderClass}, null, changeQuickRedirect, true, 20715, new Class[]{Class.class}, int.class);
        if(result.isSupported){
            return ((Integer)result.result).intValue();
        }
        return viewHolderClasses.indexOf(viewHolderClass);
    }

    /**
     * Uses ArrayList.get, so a type outside 0 to size-1 (including -1) throws
     * IndexOutOfBoundsException.
     */
    public static int getItemLayoutId(int itemViewType){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(itemViewType)}, null, changeQuickRedirect, true, 20716, new Class[]{int.class}, int.class);
        if(result.isSupported){
            return ((Integer)result.result).intValue();
        }
        return viewHolderLayoutIds.get(itemViewType);
    }

    /**
     * The inverse of getItemViewType. It throws IndexOutOfBoundsException for any type that was
     * not registered.
     */
    public static Class<? extends MusicBaseViewHolder> getViewHolderClass(int viewType){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewType)}, null, changeQuickRedirect, true, 20717, new Class[]{int.class}, Class.class);
        if(result.isSupported){
            return (Class)result.result;
        }
        return viewHolderClasses.get(viewType);
    }

}
