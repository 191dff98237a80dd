/*
 * Holds the child views of one gift list item, each looked up once by id in the constructor, so
 * that binding can set the picture, name, price, VIP icon and countdown without searching the view
 * tree again.
 */
package com.telmerex.imusic.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.cr.CircleProgress;
import com.fenberen.common.R;

public class GiftViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mRelGiftInfo= null;// 礼物信息栏
    public LinearLayout mLayoutProgress = null;// 礼物进度view
    public ImageView mIvGiftPic = null;// 礼物图片
    public TextView mTvGiftName = null;// 礼物名称
    public TextView mTvGiftPrice = null;// 礼物价格
    public TextView mTvRestTime = null;// 倒计时
    public CircleProgress mCircleProgress = null;// 倒计时圆形进度条
    public ImageView mIvVipIcon;

    public GiftViewHolder(View itemView) {
        super(itemView);

        mRelGiftInfo = (RelativeLayout) itemView.findViewById(R.id.rel_gift_info);
        mLayoutProgress = (LinearLayout) itemView.findViewById(R.id.layout_progress);
        mIvGiftPic = (ImageView) itemView.findViewById(R.id.iv_live_gift_pic);
        mIvVipIcon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
        mTvGiftName = (TextView) itemView.findViewById(R.id.tv_live_gift_name);
        mTvGiftPrice = (TextView) itemView.findViewById(R.id.tv_live_gift_price);
        mTvRestTime = (TextView) itemView.findViewById(R.id.tv_rest_time);
        // Each cast gives null if the layout has no view with that id, and throws
        // ClassCastException if the view has a different type.
        mCircleProgress = (CircleProgress) itemView.findViewById(R.id.circleprogress);
    }
}
