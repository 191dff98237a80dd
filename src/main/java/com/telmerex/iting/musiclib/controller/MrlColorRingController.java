/*
 * Fixed ringtone section that shows static content rather than data-driven items, exposed through
 * the same title-plus-container interface as the data controllers. The constructor inflates the
 * shared section title layout and a dedicated container layout. It fixes the title text and hides
 * the subtitle. It then attaches one click listener to four image views in the container. That
 * listener records an analytics event for the tapped view and opens RingIndexActivity with an
 * "index" extra from 0 to 3.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.cr.RingIndexActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 铃声专区
 */
public class MrlColorRingController implements MrlDynamicViewInterface {

    public static ChangeQuickRedirect changeQuickRedirect;
    protected View mSectionTitleLayout = null;
    protected View mContainerLayout = null;

    protected Context mContext = null;

    private TextView titleView = null;
    private TextView subTitleView = null;
    private boolean viewInitialized = false;

    private View splitView;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MrlColorRingController(Context context) {
        // Any failure during construction is printed and swallowed, so later views or listeners
        // may be left unset.
        try {
            mContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            mSectionTitleLayout = inflater.inflate(R.layout.mrl_section_title_layout, null);
            mContainerLayout = inflater.inflate(R.layout.mrl_color_ring_section_layout, null);

            if (mSectionTitleLayout != null) {
                splitView = mSectionTitleLayout.findViewById(R.id.mrl_split_view);
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    splitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                } else {
                    splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
                }
                titleView = (TextView) mSectionTitleLayout.findViewById(R.id.mrl_section_title);
                // The title is fixed here and can only be replaced later through setTitle.
                titleView.setText("铃声专区");

                subTitleView = (TextView) mSectionTitleLayout.findViewById(R.id.mrl_section_subtitle);
                // The subtitle is hidden but keeps its space; unlike the base controller, no click
                // handler is attached to it.
                subTitleView.setVisibility(View.INVISIBLE);
                mSectionTitleLayout.setVisibility(View.VISIBLE);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 14443, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 14443, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // Defaults to 0, so both the free-ringtone view and any unmatched id open
                        // the first index.
                        int target = 0;
                        int id = v.getId();
                        if (id == R.id.mrl_free_colorring_sdv) {
                            // Each event is recorded under "page_crbt", labelled with the view's
                            // position and name joined by an underscore.
                            CountlyAgent.onEvent(mContext, "page_crbt", 0 + "_" + "免费彩铃");
                        } else if (id == R.id.mrl_colorring_ranking_sdv) {
                            CountlyAgent.onEvent(mContext, "page_crbt", 1 + "_" + "热销榜");
                            target = 1;
                        } else if (id == R.id.mrl_phone_ring_sdv) {
                            CountlyAgent.onEvent(mContext, "page_crbt", 2 + "_" + "来电");
                            target = 2;
                        } else if (id == R.id.mrl_ringbox_sdv) {
                            CountlyAgent.onEvent(mContext, "page_crbt", 3 + "_" + "音乐盒");
                            target = 3;
                        }
                        Intent ringIntent = new Intent(mContext, RingIndexActivity.class);
                        // The target activity receives the tapped position through the "index"
                        // extra, from 0 to 3.
                        ringIntent.putExtra("index", target);
                        mContext.startActivity(ringIntent);
                    }
                }
            };
            // Listeners are attached in this order; if a lookup throws, the outer catch stops the
            // remaining ones from being wired.
            mContainerLayout.findViewById(R.id.mrl_free_colorring_sdv).setOnClickListener(clickListener);
            mContainerLayout.findViewById(R.id.mrl_colorring_ranking_sdv).setOnClickListener(clickListener);
            mContainerLayout.findViewById(R.id.mrl_phone_ring_sdv).setOnClickListener(clickListener);
            mContainerLayout.findViewById(R.id.mrl_ringbox_sdv).setOnClickListener(clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置自定义的顶部标题
     */
    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 14444, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 14444, new Class[]{String.class}, Void.TYPE);
        } else if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 更新 检测 间隔是否需要更换颜色
     */
    public void updateSectionSpiltColor() {
        // Same night-or-default colour logic as the constructor, applied again using the current
        // skin state.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14445, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14445, new Class[0], Void.TYPE);
        } else if (splitView != null && mContext != null) {
            if (SkinManager.getInstance().isNightNodeSkin()) {
                splitView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            }
        }
    }

    @Override
    public View getSectionTitleView() {
        return mSectionTitleLayout;
    }

    @Override
    public View getContainerView() {
        return mContainerLayout;
    }
}
