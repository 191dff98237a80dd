/*
 * Three-tile variant of the album row: it creates three grid tiles for the base class and binds a
 * XimalayaGridThreeAlbumBean to them, hiding the section when there are no albums.
 */
package com.telmerex.imusic.controller.sound.viewholder;

import android.view.View;

import com.telmerex.imusic.controller.sound.model.XimalayaGridThreeAlbumBean;
import com.telmerex.imusic.controller.sound.subviewholder.XimalayaGridAlbumItemViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class XimalayaGridThreeAlbumViewHolder extends XimalayaBaseAlbumViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public XimalayaGridThreeAlbumViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void generateViewHolderList(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 13219, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Tiles a to c only, so position indexes run from 0 to 2.
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_a)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_b)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_c)));
    }

    @Override
    public void bindData(IMusicDataViewModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 13220, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported){
            return;
        }

        if(model instanceof XimalayaGridThreeAlbumBean){
            XimalayaGridThreeAlbumBean data = (XimalayaGridThreeAlbumBean)model;
            // Title, category name and id are set before the album check, so even a hidden section
            // keeps the latest category for the more control.
            setTitle(data.sectionTitle);
            setCategoryName(data.sectionTitle);
            setCategoryId(data.categoryId);
            int albumSize = data.albumList == null ? 0 : data.albumList.size();
            if(albumSize > 0){
                // Shows the section again if an earlier bind with no albums hid it.
                if(mSectionRelLayout.getVisibility() == View.GONE){
                    mSectionRelLayout.setVisibility(View.VISIBLE);
                }
                // Example: five albums bind tiles 0 to 2 and the last two albums are dropped; a
                // single album binds tile 0 and clears tiles 1 and 2 with (0, null).
                for(int i = 0; i < mViewHolderList.size(); i++){
                    if(i < albumSize){
                        mViewHolderList.get(i).bindData(i, data.albumList.get(i));
                    }else{
                        mViewHolderList.get(i).bindData(0, null);
                    }
                }
            }else{
                mSectionRelLayout.setVisibility(View.GONE);
            }
        }
    }
}
