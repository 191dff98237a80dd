/*
 * Renders a section of up to four web-content tiles and sends taps to the matching screen.
 * initView runs once and finds both rows and the four item views. It wraps each item view in an
 * ItemViewHolder and gives all of them one shared click listener. bindData then fills the tiles
 * from the bean's h5List, hides unused tiles, and hides the second row when there are two or fewer
 * items. bindData uses the holder list that initView builds, so initView has to run first. A tap
 * goes through a network-access check, then opens a live activity, an external view intent or a
 * web page fragment, and records an event.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.lottery.H5SpecialActiveListFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicH5Bean;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 音乐专栏
 *
 */

public class MusicH5ViewHolder extends MusicBaseViewHolder {
    private LinearLayout rowLayoutA;
    private LinearLayout rowLayoutB;
    /**
     * Always holds the four tiles in order a to d, so a tile's list position is the index bindData
     * passes to it.
     */
    private List<ItemViewHolder> itemViewHolders;

    public MusicH5ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View baseView) {
        // Repeat calls return at once, so holders and listeners are created only once per view.
        if(itemViewHolders != null){
            return;
        }
        rowLayoutA = (LinearLayout) baseView.findViewById(R.id.music_viewholder_row_layout_a);
        rowLayoutB = (LinearLayout) baseView.findViewById(R.id.music_viewholder_row_layout_b);
        
        itemViewHolders = new ArrayList<>();
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_h5_item_a)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_h5_item_b)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_h5_item_c)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_h5_item_d)));

        /*  label: 所有ItemViewHolder的点击事件设置 */
        ItemViewHolder.OnClickListener itemClickListener = new ItemViewHolder.OnClickListener() {
            @Override
            public void onClick(final int position, final H5SpecialActive item) {
                // A tile bound to null, or an item without a url, never navigates.
                if(getContext() == null || item == null || TextUtils.isEmpty(item.url)){
                    return;
                }
                // label: 检测网络状态(是否允许联网状态,是否允许联网状态)
                com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(getContext(), "在线内容", new NetworkUtil.OnAllowAccessCallback() {
                    @Override
                    public void onAllowAccess() {
                        // isWeb picks the target: "100" (any case) opens a live activity with
                        // content_id, "1" hands the url to an ACTION_VIEW intent, and any other
                        // value, null included, opens the web page fragment.
                        if ("100".equalsIgnoreCase(item.isWeb)) {
                            ActivityFunctionManager.showLiveActivity(getContext(),item.name,item.url,item.content_id,false);
                        } else if (item.isWeb != null && "1".equals(item.isWeb) && !TextUtils.isEmpty(item.url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            startActivity(intent);
                        } else {
                            BaseFragment fragment = new Activity_WebViewPage();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", item.url);
                            bundle.putString("name", item.name);
                            // shareNote is added only when url, name and nameremark are all
                            // non-empty and at least one picture URL exists; otherwise the
                            // fragment gets only url and name.
                            if (!TextUtils.isEmpty(item.url) && (!TextUtils.isEmpty(item.pic_url) || !TextUtils.isEmpty(item.large_pic_url)) && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.nameremark)) {
                                String picUrl = "";
                                // The large picture is preferred for sharing, with pic_url as the
                                // fallback.
                                if (!TextUtils.isEmpty(item.large_pic_url)) {
                                    picUrl = item.large_pic_url;
                                } else {
                                    picUrl = item.pic_url;
                                }
                                String shareUrl = "";
                                // Parameters are appended with "&" if the url already has a query,
                                // else with "?". For example, "a?x=1" becomes "a?x=1&title=...".
                                // Values are URL-encoded before they are appended.
                                if (item.url.contains("?")) {
                                    shareUrl = item.url + "&title=" + Uri.encode(item.name) + "&picUrl=" + Uri.encode(picUrl) + "&content=" + Uri.encode(item.nameremark);
                                } else {
                                    shareUrl = item.url + "?title=" + Uri.encode(item.name) + "&picUrl=" + Uri.encode(picUrl) + "&content=" + Uri.encode(item.nameremark);
                                }
                                bundle.putString("shareNote", shareUrl);
                            }
                            fragment.setArguments(bundle);
                            toFragment(fragment);
                        }
                        /* label: 报数 */
                        CountlyAgent.onEvent(getContext(), "page_column_re", position + 1 + "_" + item.name);
                    }
                });
            }
        };
        for(int i=0;i<itemViewHolders.size();i++){
            ItemViewHolder holder = itemViewHolders.get(i);
            holder.setOnClickListener(itemClickListener);
        }
        
        /* label: 更多点击事件设置 */
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5SpecialActiveListFragment fragment = new H5SpecialActiveListFragment();
                toFragment(fragment);
                CountlyAgent.onEvent(getContext(), "page_column_more");
            }
        });
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        // Any other model type is ignored and leaves the tiles as they were.
        if(dataViewModel instanceof MusicH5Bean){
            MusicH5Bean bean = (MusicH5Bean) dataViewModel;

            /* label: 设置section title */
            if(TextUtils.isEmpty(bean.sectionTitle)){
                bean.sectionTitle = "音乐专栏";
            }
            setTitle(bean.sectionTitle);

            /*  数据是否为空数组 */
            int itemRealSize;
            // A null list counts as empty, which hides all four tiles and the second row.
            if (bean.h5List == null) {
                itemRealSize = 0;
            }else{
                itemRealSize = bean.h5List.size();
            }
            /* label: 每个Item设置数据 */
            for (int i = 0; i < itemViewHolders.size(); i++) {
                if(i<itemRealSize){
                    itemViewHolders.get(i).bindData(i, bean.h5List.get(i));
                }else{
                    itemViewHolders.get(i).bindData(0, null);
                }
            }

            // The second row shows only for more than two items: with 3 items it is visible, with
            // 2 it is gone.
            if (rowLayoutA != null && rowLayoutB != null) {
                if (itemRealSize > 2) {
                    rowLayoutB.setVisibility(View.VISIBLE);
                } else {
                    rowLayoutB.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wraps one tile view and passes taps on to the shared listener, along with the tile's stored
     * index and item.
     */
    private static class ItemViewHolder{
        public int index;//该项的位置
        public View itemView;//整个项View
        private OnClickListener listener;
        public IMSimpleDraweeView  simpleDraweeView;
        public TextView titleTextView;
        public H5SpecialActive itemObj;//该项的数据

        public ItemViewHolder(View baseView){
            this.simpleDraweeView = (IMSimpleDraweeView) baseView.findViewById(R.id.mrl_h5_item_sdv);
            this.titleTextView = (TextView)baseView.findViewById(R.id.mrl_h5_item_title_textview);
            this.itemView = baseView;
            // index and itemObj are read at tap time, so rebinding updates what a tap reports
            // without adding a new view listener.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClick(index, itemObj);
                    }
                }
            });}

        /**
         * A null item hides the tile but is still stored, so a tap would pass null, which the
         * outer listener ignores.
         */
        public void bindData(int index,H5SpecialActive active){
            if(active != null){
                this.itemView.setVisibility(View.VISIBLE);
                // The tile image always uses pic_url, even though sharing prefers large_pic_url.
                ImageLoaderUtils.load(simpleDraweeView.getContext(), simpleDraweeView, active.pic_url);
                if(!TextUtils.isEmpty(active.name)){
                    titleTextView.setText(active.name);
                }else{
                    // The title is cleared so a reused view does not keep an earlier title.
                    titleTextView.setText("");
                }
            }else{
                this.itemView.setVisibility(View.GONE);
            }

            this.index = index;
            this.itemObj = active;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener{
            void onClick(final int position, final H5SpecialActive item);
        }
    }
}
