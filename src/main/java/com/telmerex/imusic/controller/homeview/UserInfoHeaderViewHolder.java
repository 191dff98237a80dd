/*
 * Holds the views of a header row for a RecyclerView, looked up once in the constructor so that
 * binding code can write to the public fields directly. setStateFoucus swaps between two
 * focus-state containers, and setOnClickListener sends clicks from the interactive views to one
 * shared listener. Each method first asks PatchProxy and skips its body when the call is reported
 * as supported.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserInfoHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so every instance shares it; it is the redirect passed to each PatchProxy.proxy call
     * in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public RelativeLayout rl_head_bg;
    /* 头部头像 */
    public IMSimpleDraweeView photo;
    /* 头部名字 */
    public TextView userName;
    /* 用户简介 */
    public TextView userNotes;
    public View editView;
    public LinearLayout ll_focus_and_fans;
    /* 关注 */
    public TextView focusText;
    public TextView focusCount;
    /* 粉丝 */
    public TextView fansText;
    public TextView fansCount;
    /* 关注按钮 */
    public View focusStatusView;
    public TextView focusStatusText;
    public View has_focus_status_ll;
    public ImageView focusImage;
    public ImageView msgNotify;
    /**
     * titleMore, dialogView and iv_head_user_bg are not looked up in the constructor, so they stay
     * null until something else assigns them.
     */
    public ImageView titleMore;
    public View dialogView;
    public View headerView;
    public TextView tv_head_bg;
    public ImageView iv_head_user_bg;
    public View blackView;
    public ImageView vipIcon;

    public UserInfoHeaderViewHolder(View view) {
        // Every id must exist in the given view with the cast type. Otherwise a cast fails here,
        // or a null field makes a later setter throw.
        super(view);
        this.ll_focus_and_fans = (LinearLayout) view.findViewById(R.id.ll_focus_and_fans);
        this.has_focus_status_ll = view.findViewById(R.id.has_focus_status_ll);
        this.photo = (IMSimpleDraweeView) view.findViewById(R.id.login_info_photo);
        this.focusCount = (TextView) view.findViewById(R.id.focus_count);
        this.fansCount = (TextView) view.findViewById(R.id.fans_count);
        this.userName = (TextView) view.findViewById(R.id.user_nick);
        this.userNotes = (TextView) view.findViewById(R.id.user_note);
        this.fansText = (TextView) view.findViewById(R.id.txt_fans);
        this.focusText = (TextView) view.findViewById(R.id.txt_focus);
        this.focusStatusText = (TextView) view.findViewById(R.id.focus_status_text);
        this.msgNotify = (ImageView) view.findViewById(R.id.msg_notify);
        this.focusImage = (ImageView) view.findViewById(R.id.focus_status);
        this.focusStatusView = view.findViewById(R.id.focus_status_ll);
        this.blackView = view.findViewById(R.id.black_status_ll);
        this.editView = view.findViewById(R.id.edit_ll);
        this.vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
        this.headerView = view.findViewById(R.id.overlay);
        this.tv_head_bg = (TextView) view.findViewById(R.id.tv_head_title);
        this.rl_head_bg = (RelativeLayout) view.findViewById(R.id.header);
    }

    public void setStateFoucus(boolean focused) {
        if(!PatchProxy.proxy(new Object[]{new Byte(focused ? (byte)1 : 0)}, this, changeQuickRedirect, false, 9988, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // Afterwards exactly one of the two containers is visible: has_focus_status_ll when
            // focused, focusStatusView otherwise.
            if(focused) {
                this.has_focus_status_ll.setVisibility(View.VISIBLE);
                this.focusStatusView.setVisibility(View.GONE);
            } else {
                this.has_focus_status_ll.setVisibility(View.GONE);
                this.focusStatusView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if(!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 9989, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
            // A null listener is a no-op, so it does not clear listeners set earlier.
            if(listener != null) {
                // The same listener serves eight views, so it has to tell them apart, for example
                // by view id.
                this.editView.setOnClickListener(listener);
                this.blackView.setOnClickListener(listener);
                this.photo.setOnClickListener(listener);
                this.focusStatusView.setOnClickListener(listener);
                this.fansText.setOnClickListener(listener);
                this.focusText.setOnClickListener(listener);
                this.focusCount.setOnClickListener(listener);
                this.fansCount.setOnClickListener(listener);
            }

        }
    }
}
