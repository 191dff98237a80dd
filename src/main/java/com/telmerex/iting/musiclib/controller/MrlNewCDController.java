/*
 * Fills a radio-style grid with Album items, capped at three and bound as item type 4, so
 * MrlRadioBaseController marks an album as playing when the current play list type is 3 and its
 * resource id matches. Clicking the subtitle opens Album_Fragment with parentPath "200". Clicking
 * an item or its play icon first sets the album's parentPath to "200_selectedalbum", then either
 * opens its play list or calls MrlPlayManager.playOrPause.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.Album_Fragment;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.Album;
import com.fenberen.common.R;

public class MrlNewCDController extends MrlRadioBaseController<Album> {
    public MrlNewCDController(Context context) {
        super(context);
    }

    @Override
    public int getMaxItemCount() {
        // With COLUMN_COUNT of 3 in the base controller, three items fill exactly one row: ceil(3
        // / 3.0) = 1.
        return 3;
    }

    @Override
    public int getItemType() {
        // Type 4 selects the Album branch in MrlRadioBaseController.onItemUpdate and in
        // notifyPlayStateChanged.
        return 4;
    }

    @Override
    public void onSubTitleClick() {
        Album_Fragment fragment = new Album_Fragment();
        Bundle bundle= new Bundle();
        bundle.putString("parentPath", "200");
        fragment.setArguments(bundle);
        ((IMusicMainActivity)mContext).addFragment(fragment);
        CountlyAgent.onEvent(mContext, "page_disc_more");
    }

    @Override
    public void onItemClick(int pos,Object data) {
        if(data instanceof Album){
            Album temp = (Album) data;
            // The album object is changed in place, so it keeps this parentPath after the click.
            temp.parentPath = "200_selectedalbum";
            CommonData.RunToPlayListForAlbum(mContext, temp);
            CountlyAgent.onEvent(mContext, "page_disc_re", (pos + 1) + "_" + temp.resName);
        }

    }

    @Override
    public void onPlayIconClick(int pos,Object data) {
        if(data instanceof Album){
            Album temp = (Album) data;
            temp.parentPath = "200_selectedalbum";
            // The 3 passed here is the same value the base controller checks as the current play
            // list type for Album items.
            MrlPlayManager.playOrPause(mContext, temp.resId, 3,temp.parentPath);

        }
    }

    @Override
    public void configPadding(LinearLayout container) {
        // Left and right padding come from the same dimension resource, top is zero, and bottom is
        // 4 dp converted to pixels.
        container.setPadding(ViewUtil.dimenId2Px(mContext,R.dimen.mrl_left_right_padding),0, ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding),ViewUtil.dip2px(mContext,4));
    }

}
