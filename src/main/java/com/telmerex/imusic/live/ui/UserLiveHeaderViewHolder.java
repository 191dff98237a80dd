/*
 * Holds the header row of a member's live list. The constructor looks up each child view once by
 * id from the inflated item view, and the public fields let the adapter fill them directly.
 * setOnClickListener routes clicks from the edit, block, background, photo and follow views to one
 * shared listener.
 */
package com.telmerex.imusic.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.view.NoTouchableRelativeLayout;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserLiveHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static and shared by all holders; setOnClickListener passes it to PatchProxy.proxy and stops
     * when the proxy reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public IMSimpleDraweeView bgImg;
    public IMSimpleDraweeView photo;
    public TextView tv_title;

    public TextView userName;
    public TextView focusStatusText;
    public ImageView msgNotify;
    public ImageView focusImage;
    public View focusStatusView;
    public View blackView;
    public View editView;
    public View dialogView;
    public View headerView;
    public ImageView vipIcon;
    public NoTouchableRelativeLayout nrl_header;

    /**
     * findViewById returns null for an id missing from the inflated layout, and the casts assume
     * each id has the matching widget type.
     */
    public UserLiveHeaderViewHolder(View itemView) {
        super(itemView);
        bgImg = (IMSimpleDraweeView) itemView.findViewById(R.id.iv_background_img);
        photo = (IMSimpleDraweeView) itemView.findViewById(R.id.login_info_photo);
        userName = (TextView) itemView.findViewById(R.id.user_nick);
        focusStatusText = (TextView) itemView.findViewById(R.id.focus_status_text);
        msgNotify = (ImageView) itemView.findViewById(R.id.msg_notify);
        focusImage = (ImageView) itemView.findViewById(R.id.focus_status);
        focusStatusView = itemView.findViewById(R.id.focus_status_ll);
        blackView = itemView.findViewById(R.id.black_status_ll);
        editView = itemView.findViewById(R.id.edit_ll);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        headerView = itemView.findViewById(R.id.overlay);
        nrl_header = (NoTouchableRelativeLayout) itemView.findViewById(R.id.nrl_header);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
    }



    /**
     * One listener serves five views, so it has to tell them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if(PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 15751, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null listener is ignored, so listeners set earlier stay in place rather than being
        // cleared.
        if (listener != null) {
            editView.setOnClickListener(listener);
            blackView.setOnClickListener(listener);
            bgImg.setOnClickListener(listener);
            photo.setOnClickListener(listener);
            focusStatusView.setOnClickListener(listener);
        }
    }

}
