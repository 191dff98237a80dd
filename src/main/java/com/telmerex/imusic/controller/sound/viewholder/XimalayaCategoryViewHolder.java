/*
 * Shows a fixed block of eight Ximalaya category tiles and sends a tapped category to its
 * destination screen. initView builds the tile holders and one shared click listener, and bindData
 * fills the tiles from a XimalayaCategoryBean. A tap logs an event, checks connectivity and
 * network permission, then branches on the category's name: three specific names open dedicated
 * screens, one of them a separate activity, and any other name opens the generic category detail
 * fragment with the category's id.
 */
package com.telmerex.imusic.controller.sound.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.sound.SoundMainFragment;
import com.telmerex.imusic.controller.sound.model.XimalayaCategoryBean;
import com.telmerex.imusic.controller.sound.subviewholder.XimalayaCategoryItemViewHolder;
import com.telmerex.imusic.o2ting.O2tingMainFragmentNew;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaCategoryActivity;
import com.telmerex.imusic.ximalaya.XimalayaCategoryDetailFragment;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.iting.musiclib.radio.Ctrl_Radio;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;
import java.util.List;

public class XimalayaCategoryViewHolder extends MusicBaseViewHolder {
    /**
     * Hook consulted by each PatchProxy.proxy guard in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Eight tile holders in layout order a to h; a holder's list index is the tile position used
     * by bindData and in the event label.
     */
    private List<XimalayaCategoryItemViewHolder> itemViewHolders;
    private XimalayaCategoryItemViewHolder.OnClickListener itemClickListener;

    public XimalayaCategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 13211, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Built once; bindData reads this list without a null check, so initView must have run
        // before bindData is called.
        if(itemViewHolders == null){
            itemViewHolders = new ArrayList<>();
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_a)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_b)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_c)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_d)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_e)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_f)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_g)));
            itemViewHolders.add(new XimalayaCategoryItemViewHolder(itemView.findViewById(R.id.sound_category_item_h)));
        }

        // Created once and attached to every tile below; a later initView leaves the existing
        // bindings as they are.
        if(itemClickListener == null){
            itemClickListener = new XimalayaCategoryItemViewHolder.OnClickListener() {
                @Override
                public void onItemClick(final int position, View view) {
                    if (PatchProxy.proxy(new Object[]{position, view}, this, changeQuickRedirect, false, 13213, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only tiles whose view tag is a Category react; the tapped category and its
                    // name are held in finals so the callbacks can read them.
                    if (view.getTag() instanceof Category && getContext() != null) {
                        final Context context = getContext();
                        final Category category = (Category) view.getTag();
                        final String categoryName = category.getCategoryName();
                        // Label example: the third tile (position 2) named "Audio" gives
                        // "3_Audio".
                        CountlyAgent.onEvent(context, "activity_sound_top", (position + 1) + "_" + categoryName);
                        if (NetworkUtil.isNetworkConnectivity(getContext())) {
                            // Unlike the album rows, the category name is passed as the label; the
                            // branching below runs only if onAllowAccess is called back.
                            com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(getContext(), categoryName, new NetworkUtil.OnAllowAccessCallback() {
                                @Override
                                public void onAllowAccess() {
                                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13214, new Class[]{}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    long categoryId = category.getId();
                                    // The branches compare the exact name text, so categoryName
                                    // must be non-null, and any name matching none of the three
                                    // falls through to the generic detail fragment.
                                    if (categoryName.equals("氧气听书")) {
                                        O2tingMainFragmentNew omfn = new O2tingMainFragmentNew();
                                        Bundle bundle = new Bundle();
                                        // productId is a static field of SoundMainFragment; it is
                                        // copied only when non-empty, otherwise the fragment
                                        // receives an empty bundle.
                                        if (SoundMainFragment.productId != null && !TextUtils.isEmpty(SoundMainFragment.productId))
                                            bundle.putString("productId", SoundMainFragment.productId);
                                        omfn.setArguments(bundle);
                                        MainBaseActivity baseActivity = (MainBaseActivity) context;
                                        baseActivity.addFragment(omfn);
                                    } else if (categoryName.equals("收音机")) {
                                        // The radio screen is opened only from the SDK init
                                        // success callback; when init fails, a toast is shown
                                        // instead.
                                        ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                                            @Override
                                            public void onXimalayaInitSuccess() {
                                                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13215, new Class[]{}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                Ctrl_Radio fragment = new Ctrl_Radio();
                                                MainBaseActivity baseActivity = (MainBaseActivity) context;
                                                baseActivity.addFragment(fragment);
                                            }

                                            @Override
                                            public void onXimalayaInitFail() {
                                                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13216, new Class[]{}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                AppUtils.showToast(context, "系统升级维护中");
                                            }
                                        });
                                    } else if (categoryName.equals("全部分类")) {
                                        // This one destination starts a new activity through an
                                        // Intent instead of adding a fragment to the
                                        // MainBaseActivity.
                                        Intent intent = new Intent(context, XimalayaCategoryActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        // Default path: the id comes straight from Category.getId
                                        // as a long, so no text parsing is involved, unlike the
                                        // more control of the album rows.
                                        XimalayaCategoryDetailFragment fragment = new XimalayaCategoryDetailFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("category_name", categoryName);
                                        bundle.putLong("category_id", categoryId);
                                        fragment.setArguments(bundle);
                                        // As in the other fragment branches, the context must be a
                                        // MainBaseActivity for this cast to succeed.
                                        MainBaseActivity baseActivity = (MainBaseActivity) context;
                                        baseActivity.addFragment(fragment);
                                    }
                                }
                            });
                        } else {
                            // Offline taps only show a toast, and no navigation is attempted.
                            AppUtils.showToast(getContext(), "请检查网络连接");
                        }
                    }
                }
            };
            for(int i = 0; i < itemViewHolders.size(); i++){
                itemViewHolders.get(i).setOnClickListener(itemClickListener);
            }
        }
    }

    @Override
    public void bindData(IMusicDataViewModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 13212, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported){
            return;
        }

        // Any other model type is ignored, leaving the tiles as they were.
        if(model instanceof XimalayaCategoryBean){
            final XimalayaCategoryBean data = (XimalayaCategoryBean)model;
            // A null list counts as empty, and when it is empty no tile is touched, so previously
            // bound categories remain.
            int categorySize = data.categoryList == null ? 0 : data.categoryList.size();
            if(categorySize > 0){
                // Binds the first categorySize tiles and clears the rest: with five categories,
                // tiles 0 to 4 get their category and tiles 5 to 7 get (0, null); categories past
                // the eighth are never shown.
                for(int i = 0; i < itemViewHolders.size(); i++){
                    if(i < categorySize){
                        itemViewHolders.get(i).bindData(i, data.categoryList.get(i));
                    }else{
                        itemViewHolders.get(i).bindData(0, null);
                    }
                }
            }
        }
    }
}
