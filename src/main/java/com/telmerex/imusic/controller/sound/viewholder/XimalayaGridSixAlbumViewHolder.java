/*
 * Six-tile variant of the album row: it creates six grid tiles for the base class and binds a
 * XimalayaGridSixAlbumBean to them, hiding the section when there are no albums.
 */
package com.telmerex.imusic.controller.sound.viewholder;

import android.view.View;

import com.telmerex.imusic.controller.sound.model.XimalayaGridSixAlbumBean;
import com.telmerex.imusic.controller.sound.subviewholder.XimalayaGridAlbumItemViewHolder;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class XimalayaGridSixAlbumViewHolder extends XimalayaBaseAlbumViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public XimalayaGridSixAlbumViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void generateViewHolderList(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 13217, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The order a to f fixes each tile's position index; this runs only once, from the base
        // initView, after the list exists.
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_a)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_b)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_c)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_d)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_e)));
        mViewHolderList.add(new XimalayaGridAlbumItemViewHolder(itemView.findViewById(R.id.sound_gird_album_item_f)));
    }

    @Override
    public void bindData(IMusicDataViewModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 13218, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported){
            return;
        }
        if(model instanceof XimalayaGridSixAlbumBean){
            XimalayaGridSixAlbumBean data = (XimalayaGridSixAlbumBean)model;
            setTitle(data.sectionTitle);
            // The section title also serves as the category name, so it becomes both the event
            // label and the detail fragment's category_name.
            setCategoryName(data.sectionTitle);
            // Stored as text and parsed only when the more control is tapped.
            setCategoryId(data.categoryId);
            int albumSize = data.albumList == null ? 0 : data.albumList.size();
            // An empty or null album list hides the whole section instead of clearing the tiles.
            if(albumSize > 0){
                if(mSectionRelLayout.getVisibility() == View.GONE){
                    mSectionRelLayout.setVisibility(View.VISIBLE);
                }
                // With four albums, tiles 0 to 3 are bound and tiles 4 and 5 get (0, null); albums
                // past the sixth are not shown.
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
