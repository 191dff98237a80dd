/*
 * Holds the views of one music_item row, found by id once when the row is inflated. Besides the
 * lookups, the constructor gives the drag image the skin's drag icon and hides the singer image
 * view.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;

public class SongSortViewHolder {
    public TextView titleTextView;//歌曲名
    public TextView subTitleTextView;//歌手
    public ImageView dragImageView;//拖动图片
    public ImageView mvTagImageView;// mv标识
    public ImageView hqTagImageView;// 无损/hq/sq标识

    public SongSortViewHolder(View itemView) {
        titleTextView = (TextView) itemView.findViewById(R.id.txtsong);
        subTitleTextView = (TextView) itemView.findViewById(R.id.txtsinger);
        dragImageView = (ImageView) itemView.findViewById(R.id.imgmore);
        mvTagImageView = (ImageView) itemView.findViewById(R.id.playlist_item_mv_img);
        hqTagImageView = (ImageView) itemView.findViewById(R.id.playlist_item_hq_img);
        // The skin drawable is fetched only here, so a recycled row keeps the icon it got when
        // first created.
        dragImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_drag));
        itemView.findViewById(R.id.singer_img).setVisibility(View.GONE);
    }
}
