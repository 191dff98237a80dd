/*
 * Holds one playlist row's views and forwards taps on the row or its more button to
 * OnPlayListItemClickListener. The tapped item is read from the tapped view's tag, so whoever
 * binds the row must tag mItemLayout and mMoreIv with the ResBase.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class MyPlayListViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mItemLayout;
    public IconCheckBox mIconCheckBox;
    public ImageView mMoreIv;
    public ImageView mTopIv;

    public IMSimpleDraweeView mPlayListPicSdv;
    public TextView mTitleTv;
    public TextView mSubtitleTv;

    public OnPlayListItemClickListener mOnPlayListItemClickListener;

    public MyPlayListViewHolder(View itemView) {
        super(itemView);

        mItemLayout = (LinearLayout) itemView.findViewById(R.id.playlist_item_layout);
        mIconCheckBox = (IconCheckBox) itemView.findViewById(R.id.playlist_item_edit_icon);
        // The edit check box starts hidden for every row.
        mIconCheckBox.setVisibility(View.GONE);
        mMoreIv = (ImageView) itemView.findViewById(R.id.playlist_item_more);
        mTopIv = (ImageView) itemView.findViewById(R.id.playlist_item_top);

        mPlayListPicSdv = (IMSimpleDraweeView) itemView.findViewById(R.id.playlist_item_img);
        mTitleTv = (TextView) itemView.findViewById(R.id.playlist_item_title);
        mSubtitleTv = (TextView) itemView.findViewById(R.id.playlist_item_subtitle);

    }

    /**
     * position is fixed when this is called, so it must be called again on each rebind. Both click
     * handlers read the listener from the field at tap time, so a later call changes the target of
     * handlers already set. Taps are ignored when the listener is null or the tag is not a
     * ResBase. Only the my-playlist callbacks are used here.
     */
    public void setOnPlayListItemClickListener(OnPlayListItemClickListener listener, final int position) {
        this.mOnPlayListItemClickListener = listener;
        mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayListItemClickListener != null && v.getTag() instanceof ResBase) {
                    mOnPlayListItemClickListener.onMyPlayListItemClick((ResBase) v.getTag(), position);
                }
            }
        });
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayListItemClickListener != null && v.getTag() instanceof ResBase) {
                    mOnPlayListItemClickListener.onMyPlayListItemMoreClick((ResBase) v.getTag());
                }
            }
        });
    }
}
