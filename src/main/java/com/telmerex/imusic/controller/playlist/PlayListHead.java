/*
 * Plain holder for the playlist header's views; PlaylistBuild fills its fields from the inflated
 * layout and hands it to subclasses through onTopInfo.
 */
package com.telmerex.imusic.controller.playlist;

import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.view.TagGroup;
import com.fenberen.view.IMSimpleDraweeView;

public class PlayListHead {
    public IMSimpleDraweeView topBg, topBackgroundImg, userPhoto;
    public ImageView userVipImg, favImg, commentImg;
    public TextView userName, favCount, commentCount, listenCount, ximalayaSign;
    public TagGroup tagTitle;
}
