/*
 * Holds the views of the header row above the user's playlists, found by resource id in the row
 * layout. The plain constructor only looks up views. The three-argument constructor also wires the
 * sort button to a sort callback. setOnClickListener gives one shared listener to the
 * create-playlist button and the login area.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

public class MyPlayListHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleTv = null;
    public TextView mCountTv = null;

    /**
     * Views for a closable banner inside the header. This class only looks them up; any binding or
     * listeners come from outside.
     */
    public RelativeLayout mVipBannerLayout = null;
    public IMSimpleDraweeView mVipBannerPicSdv = null;
    public ImageButton mVipBannerCloseIBtn = null;

    public LinearLayout gd_login_ll = null;
    public TextView btn_login;
    public TextView split_h_tv;
    public TextView sp_head_tv;

    public LinearLayout nothingLayout;

    public View loadingLayout;

    public ImageView mCreatePlayListMv = null;
    public ImageView mSortMyPlayListMv = null;

    public MyPlayListHeaderViewHolder(View itemView) {
        super(itemView);

        mTitleTv = (TextView) itemView.findViewById(R.id.home_title_text);
        mCountTv = (TextView) itemView.findViewById(R.id.home_title_count);
        mCreatePlayListMv = (ImageView) itemView.findViewById(R.id.home_title_new);
        mSortMyPlayListMv = (ImageView) itemView.findViewById(R.id.home_sort_my_playlist);

        mVipBannerLayout = (RelativeLayout) itemView.findViewById(R.id.home_rel_vip_banner);
        mVipBannerPicSdv = (IMSimpleDraweeView) itemView.findViewById(R.id.home_sdv_vip_banner_image);
        mVipBannerCloseIBtn = (ImageButton) itemView.findViewById(R.id.home_ibtn_vip_banner_close);

        btn_login = (TextView) itemView.findViewById(R.id.btn_login);
        gd_login_ll = (LinearLayout) itemView.findViewById(R.id.gd_login_ll);

        split_h_tv = (TextView) itemView.findViewById(R.id.split_h_tv);
        sp_head_tv = (TextView) itemView.findViewById(R.id.sp_head_tv);

        loadingLayout = itemView.findViewById(R.id.loadingLayout);
        nothingLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
    }

    /**
     * datas is captured by reference, so the sort callback sees the list's contents at click time.
     * A null sortListener throws on click before the analytics event is sent.
     */
    public MyPlayListHeaderViewHolder(View itemView, final List<ResBase> datas, final OnPlayListSortClickListener sortListener) {
        this(itemView);

        mSortMyPlayListMv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortListener.onMyPlayListSortlick(datas);
                // An analytics failure is caught and printed so that it cannot break the sort
                // click.
                try {
                    CountlyAgent.onEvent(ImusicApplication.getInstence(),"activity_my_list_edit");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null listener is ignored, and any listeners set earlier stay in place. Because both views
     * share the listener, it must tell them apart, for example by view id. btn_login gets no
     * listener here.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        mCreatePlayListMv.setOnClickListener(listener);
        gd_login_ll.setOnClickListener(listener);
    }
}
