/*
 * Renders a section of up to four partner tiles, each styled by its type. initView builds the
 * holders once, gives them one shared click listener and hides the "more" icon. bindData fills the
 * tiles from itingPlusList and hides the unused ones. A tap first checks connectivity and required
 * fields, then passes a network-access check. Types 100 and 101 need a second access check and
 * then open in-app fragments. Every other type starts a web activity with the item's product
 * extras. Each route records a "page_plus_re" event.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.o2ting.O2tingMainFragmentNew;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaMainFragment;
import com.telmerex.iting.musiclib.Activity_WebViewPageCooperate;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicITingPlusBean;
import com.telmerex.net.imusic.element.FindBean;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 爱听+
 *
 */

/**
 * 报数 "page_plus_re"
 */

public class MusicITingPlusViewHolder extends MusicBaseViewHolder {
    /**
     * Holds exactly four tiles in order a to d, indexed like the positions bindData passes.
     */
    private List<ItemViewHolder> itemViewHolders;

    public MusicITingPlusViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View baseView) {
        // Makes later calls no-ops so the holders and listeners are not rebuilt.
        if(itemViewHolders != null){
            return;
        }

        itemViewHolders = new ArrayList<>();
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_iting_plus_item_a)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_iting_plus_item_b)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_iting_plus_item_c)));
        itemViewHolders.add(new ItemViewHolder(baseView.findViewById(R.id.mrl_iting_plus_item_d)));

        /* label: 每个Item点击事件设置 */
        ItemViewHolder.OnClickListener itemClickListener = new ItemViewHolder.OnClickListener() {

            @Override
            public void onClick(final int position, final FindBean item) {
                if(item == null || getContext() == null){
                    return;
                }
                // When there is no connectivity, a toast is shown and the tap stops before any
                // access check.
                if(!NetworkUtil.isNetworkConnectivity(getContext())){
                    AppUtils.showToast(getContext(),"请检查网络连接");
                    return;
                }
                if(item == null){
                    return;
                }
                /* label: 检查空的的跳转页面 (100 喜马拉雅, 101 O2ting 不需要url) */
                if(item.type != 100 && item.type != 101) {
                    if (TextUtils.isEmpty(item.url) || TextUtils.isEmpty(item.name)) {
                        AppUtils.showToast(getContext(), "内容为空, 无法跳转");
                        return;
                    }
                }

                /* label: 检测网络状态(是否允许联网状态,是否允许联网状态) */
                NetworkUtil.checkAllowNetworkConnect(getContext(), item.name, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
                    @Override
                    public void onAllowAccess() {
                        // The two in-app types must pass a second access check before anything
                        // opens.
                        if (item.type == 100 || item.type == 101) {
                            NetworkUtil.checkAllowUnicomFlowUserConnect(getContext(), item.name, new com.telmerex.net.util.NetworkUtil.OnAllowAccessCallback() {
                                @Override
                                public void onAllowAccess() {
                                    // Type 100 opens the Ximalaya main screen; the only other type
                                    // that reaches here is 101, which opens O2ting with the item's
                                    // productId.
                                    if (item.type == 100) {
                                        /* label: 进入 喜马拉雅主题页 */
                                        showXimalayaMain();
                                        // The event is recorded as soon as showXimalayaMain
                                        // returns, regardless of whether the SDK init callback
                                        // later opens the fragment.
                                        CountlyAgent.onEvent(getContext(), "page_plus_re", position + 1 + "_" + item.name);
                                    } else {
                                        /* label: 打开O2ting的主题页 */
                                        openO2tingProduct(item.productId);
                                        CountlyAgent.onEvent(getContext(), "page_plus_re", position + 1 + "_" + item.name);
                                    }
                                }
                            });

                        } else  {
                            // Web types open as a separate activity, not through toFragment, and
                            // the extras carry the product and domain fields that activity reads.
                            Intent intent = new Intent(getContext(), Activity_WebViewPageCooperate.class);
                            intent.putExtra("url", item.url);
                            intent.putExtra("name", item.name);
                            intent.putExtra("isOpenGoApp", item.isOpenGoApp);
                            intent.putExtra("productId", item.productId);
                            intent.putExtra("productType", item.type);
                            intent.putExtra("productDesc", item.productDesc);
                            intent.putExtra("enquityDesc", item.enquity);
                            intent.putExtra("urlTag", item.urlTag);
                            intent.putExtra("domainUrl", item.domainUrl);
                            getContext().startActivity(intent);
                            // The label uses the 1-based slot: position 0 with name "Y" becomes
                            // "1_Y".
                            CountlyAgent.onEvent(getContext(), "page_plus_re", position + 1 + "_" + item.name);
                        }
                    }
                });

            }
        };
        for(int i=0;i<itemViewHolders.size();i++){
            ItemViewHolder holder = itemViewHolders.get(i);
            holder.setOnClickListener(itemClickListener);
        }

        /* label: 隐藏更多图标 */
        hideMoreImageView();
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        // Other model types are ignored and leave the tiles unchanged.
        if(dataViewModel instanceof MusicITingPlusBean){
            MusicITingPlusBean bean = (MusicITingPlusBean) dataViewModel;

            /* label: 设置section title */
            if(TextUtils.isEmpty(bean.sectionTitle)){
                // The default title is stored in the bean, so later binds of the same bean keep
                // it.
                bean.sectionTitle = "爱听+";
            }
            setTitle(bean.sectionTitle);
            // A null list counts as zero items, so all four tiles are hidden.
            int itemRealSize = 0;
            if(bean.itingPlusList != null){
                itemRealSize = bean.itingPlusList.size();
            }
            // Slots beyond the list length get null and are hidden, and items past the fourth are
            // not shown.
            for (int i = 0; i < itemViewHolders.size(); i++) {
                if(i<itemRealSize){
                    itemViewHolders.get(i).bindData(i, bean.itingPlusList.get(i));
                }else{
                    itemViewHolders.get(i).bindData(0, null);
                }
            }

        }
    }

    /**
     * Wraps one tile and forwards taps with its stored index and item to the shared listener.
     */
    private static class ItemViewHolder{
        public int index;
        public View itemView;//整个项View
        TextView titleTextView;
        ImageView bgImageView;
        ImageView iconImageView;
        FindBean itemObj;
        OnClickListener listener;

        public ItemViewHolder(View baseView) {
            this.titleTextView = (TextView)baseView.findViewById(R.id.title_textview);
            this.iconImageView = (ImageView)baseView.findViewById(R.id.icon_imageview);
            this.bgImageView = (ImageView)baseView.findViewById(R.id.bg_imageview);
            this.itemView = baseView;
            // The listener reads index and itemObj when tapped, so each rebind changes what is
            // reported.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClick(index, itemObj);
                    }
                }
            });
        }

        public void bindData(int index,FindBean findBean){
            if(findBean != null){
                this.itemView.setVisibility(View.VISIBLE);
                this.titleTextView.setText(findBean.name);
                // Only types 1 to 4, 100 and 101 set an icon and background. Any other type leaves
                // whatever icon and color the reused view had before.
                switch (findBean.type) {
                    case 1:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_cloud);
                        this.bgImageView.setBackgroundColor(Color.rgb(255, 215, 211));
                        break;
                    case 2:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_kuwo);
                        this.bgImageView.setBackgroundColor(Color.rgb(253, 247, 205));
                        break;
                    case 3:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_kugou);
                        this.bgImageView.setBackgroundColor(Color.rgb(215, 239, 255));
                        break;
                    case 4:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_yinyuetai);
                        this.bgImageView.setBackgroundColor(Color.rgb(212, 253, 246));
                        break;
                    case 101:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_o2ting);
                        this.bgImageView.setBackgroundColor(Color.rgb(234, 246, 221));
                        break;
                    case 100:
                        this.iconImageView.setImageResource(R.drawable.mrl_iting_plus_ximalaya);
                        this.bgImageView.setBackgroundColor(Color.rgb(254, 221, 230));
                        break;
                    default:
                        break;
                }
            }else{
                // A null item hides the tile but is still stored below, so a tap would pass null,
                // which the outer listener rejects.
                this.itemView.setVisibility(View.GONE);
            }
            this.itemObj = findBean;
            this.index = index;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener{
            void onClick(final int position, final FindBean item);
        }
    }

    /**
     * 跳转到喜马拉雅主题页
     */
    private void showXimalayaMain(){
        try {
            // The fragment opens only from the success callback. On failure the callback does
            // nothing, and exceptions from the init call are printed and swallowed.
            ITingXimalayaConfig.initXimalayaSDKIfNoInit(getContext(), new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                @Override
                public void onXimalayaInitSuccess() {
                    XimalayaMainFragment fragment = new XimalayaMainFragment();
                    toFragment(fragment);
                }

                @Override
                public void onXimalayaInitFail() {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 打开O2ting的主题页
     */
    private void openO2tingProduct(String productId) {
        O2tingMainFragmentNew fragment = new O2tingMainFragmentNew();
        Bundle bundle = new Bundle();
        // productId is passed under the "productId" key for the O2ting fragment to read.
        bundle.putString("productId", productId);
        fragment.setArguments(bundle);
        toFragment(fragment);
    }
}
