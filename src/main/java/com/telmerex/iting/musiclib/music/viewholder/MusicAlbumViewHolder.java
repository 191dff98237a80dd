/*
 * Shows the new-album section as three item slots under a header whose more icon and title both
 * open the full album list. initView registers the three slots with one listener that opens or
 * plays an album, then wires the header to push an album fragment. bindData sets the title and
 * fills the slots from the bean's album list. Any model that is not a MusicAlbumBean leaves the
 * title and slots as they were.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.Album_Fragment;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicAlbumBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicAlbumItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.telmerex.net.imusic.element.Album;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 新碟上架
 */

public class MusicAlbumViewHolder extends MusicBasePlayListViewHolder<Album> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MusicAlbumViewHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20758, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        // Both handlers skip empty slots, which carry null, and write the section path into the
        // Album object itself before using it.
        MusicBasePlayListItemViewHolder.OnClickListener onClickListener = new MusicBasePlayListItemViewHolder.OnClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                if (PatchProxy.proxy(new Object[]{position, object}, this, changeQuickRedirect, false, 20760, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported)
                    return;
                if (!(object instanceof Album) || getContext() == null)
                    return;
                Album album = (Album) object;
                album.parentPath = "200_selectedalbum";
                CommonData.RunToPlayListForAlbum(getContext(), album);
                // The label is the 1-based slot number and the album name, so the second slot
                // gives "2_" followed by the name.
                CountlyAgent.onEvent(getContext(), "page_disc_re", (position + 1) + "_" + album.resName);
            }

            @Override
            public void onPlayIconClick(int position, Object object) {
                if (PatchProxy.proxy(new Object[]{position, object}, this, changeQuickRedirect, false, 20761, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported)
                    return;
                if (!(object instanceof Album) || getContext() == null)
                    return;
                Umeng.source = "新碟上架";
                Album album = (Album) object;
                album.parentPath = "200_selectedalbum";
                // Passes the album's resId with type code 3, where the home playlist section
                // passes 4 for its items.
                MrlPlayManager.playOrPause(getContext(), album.resId, 3, album.parentPath);
            }
        };
        // Only slots a to c are registered, so at most three albums show; later list entries are
        // ignored by binItemsData.
        MusicAlbumItemViewHolder firstItemViewHolder = new MusicAlbumItemViewHolder(v.findViewById(R.id.mrl_radio_item_layout_a));
        addItemViewHolder(firstItemViewHolder, onClickListener);
        MusicAlbumItemViewHolder secondItemViewHolder = new MusicAlbumItemViewHolder(v.findViewById(R.id.mrl_radio_item_layout_b));
        addItemViewHolder(secondItemViewHolder, onClickListener);
        MusicAlbumItemViewHolder thirdItemViewHolder = new MusicAlbumItemViewHolder(v.findViewById(R.id.mrl_radio_item_layout_c));
        addItemViewHolder(thirdItemViewHolder, onClickListener);
        // This handler goes on both the more icon and the title text, so tapping either opens the
        // list.
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20762, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                // The fragment gets "200" as its parentPath argument. toFragment adds it only when
                // the context is a MainBaseActivity, but the event below is logged either way.
                Album_Fragment albumFragment = new Album_Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("parentPath", "200");
                albumFragment.setArguments(bundle);
                toFragment(albumFragment);
                CountlyAgent.onEvent(getContext(), "page_disc_more");
            }
        });
    }

    @Override
    public void bindData(IMusicDataViewModel mdvm) {
        if (PatchProxy.proxy(new Object[]{mdvm}, this, changeQuickRedirect, false, 20759, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported)
            return;
        // Other model types are ignored, leaving the previous title and slot contents in place.
        if (mdvm instanceof MusicAlbumBean) {
            MusicAlbumBean bean = (MusicAlbumBean) mdvm;
            // A title already on the bean is kept; only a null or empty one gets the default name.
            if (TextUtils.isEmpty(bean.sectionTitle))
                bean.sectionTitle = "新碟上架";
            setTitle(bean.sectionTitle);
            int playlistCount = bean.albumList == null ? 0 : bean.albumList.size();
            binItemsData(bean.albumList);
        }
    }
}
