/*
 * Renders a section row of Ximalaya album tiles and turns taps on it into navigation. Subclasses
 * supply the tiles by adding item holders to mViewHolderList from generateViewHolderList, and
 * their bindData sets the category name and id that this class reads back later. initView wires
 * two paths: the section's more control opens a category detail fragment, and a tile tap opens
 * that album's play-list fragment. Both paths log an event first, then go on only through a chain
 * of checks, each step running inside the previous step's success callback.
 */
package com.telmerex.imusic.controller.sound.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.sound.subviewholder.XimalayaGridAlbumItemViewHolder;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaCategoryDetailFragment;
import com.telmerex.imusic.ximalaya.XimalayaPlayListFragment;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.net.util.NetworkUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

public abstract class XimalayaBaseAlbumViewHolder extends MusicBaseViewHolder {
    /**
     * Per-class hook read by every PatchProxy.proxy guard below; when a guard reports isSupported,
     * the method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created once in initView and shared by every tile holder, so all tiles route their taps
     * through this one handler.
     */
    private XimalayaGridAlbumItemViewHolder.OnClickListener gridItemClickListener;
    /**
     * Kept as text and parsed with Long.parseLong only when the more control is tapped, so it must
     * hold a decimal long such as "42" (read as 42L); null or non-numeric text throws
     * NumberFormatException at that point.
     */
    private String categoryId;
    private String categoryName;

    /**
     * Tile holders in display order; a holder's index in this list is the position passed to its
     * bindData and reported back by its clicks.
     */
    protected List<XimalayaGridAlbumItemViewHolder> mViewHolderList;


    public XimalayaBaseAlbumViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called from initView right after mViewHolderList is created, so implementations add to an
     * existing empty list; it runs once per instance because later initView calls find the list
     * already present.
     */
    public abstract void generateViewHolderList(View itemView);

    @Override
    public void initView(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 13204, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The null check keeps tiles from being created and added twice if initView runs again.
        if(mViewHolderList == null){
            mViewHolderList = new ArrayList<>();
            generateViewHolderList(itemView);
        }

        // Unlike the tile listener below, this listener is rebuilt and bound on every initView
        // call.
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13205, new Class[]{View.class}, Void.TYPE).isSupported||
                        getContext() == null){
                    return;
                }
                final Context context = getContext();
                // The label is the current category name, which stays null until a subclass
                // bindData has set it.
                CountlyAgent.onEvent(context, "page_sound_more", getCategoryName());
                if (NetworkUtil.isNetworkConnectivity(getContext())) {
                    // A null label is passed here, while tile taps pass a fixed label; the detail
                    // fragment is added only if onAllowAccess is called back.
                    com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, null, new NetworkUtil.OnAllowAccessCallback() {
                        @Override
                        public void onAllowAccess() {
                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13206, new Class[]{}, Void.TYPE).isSupported) {
                                return;
                            }
                            XimalayaCategoryDetailFragment fragment = new XimalayaCategoryDetailFragment();
                            Bundle bundle=new Bundle();
                            bundle.putString("category_name",getCategoryName());
                            bundle.putLong("category_id",Long.parseLong(getCategoryId()));
                            fragment.setArguments(bundle);
                            // The context must be a MainBaseActivity; any other Context type
                            // throws ClassCastException at this cast.
                            MainBaseActivity baseActivity = (MainBaseActivity) getContext();
                            baseActivity.addFragment(fragment);
                        }
                    });
                } else {
                    AppUtils.showToast(getContext(), "请检查网络连接");
                }
            }
        });

        // Guarded so the tile listener is created and attached once; the loop at the end of this
        // block therefore runs only on the first initView.
        if(gridItemClickListener == null){
            gridItemClickListener = new XimalayaGridAlbumItemViewHolder.OnClickListener() {
                @Override
                public void onItemClick(final int position, View view) {
                    if(PatchProxy.proxy(new Object[]{position, view}, this, changeQuickRedirect, false, 13207, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported){
                        return;
                    }
                    // Tiles carry their Album in the view tag; a tap on a tile whose tag is not an
                    // Album is ignored.
                    if(view.getTag() instanceof Album&&getContext() != null){
                        // The context is captured here and reused by every nested callback, so
                        // each later step acts on the context present at tap time.
                        final Context context = getContext();
                        final Album album = (Album)view.getTag();
                        // Label example: category "Kids", position 0 and album title "Tales" give
                        // "Kids_1_Tales", since the position is shifted to be 1-based.
                        CountlyAgent.onEvent(context, "page_sound_re", getCategoryName() + "_" + (position + 1) + "_" + album.getAlbumTitle());
                        if (NetworkUtil.isNetworkConnectivity(getContext())) {
                            // Gates run strictly in sequence, each inside the previous success
                            // callback: connectivity, checkAllowNetworkConnect,
                            // checkAllowUnicomFlowUserConnect, then initXimalayaSDKIfNoInit; the
                            // play-list fragment is added only after all of them succeed.
                            com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, "有声", new NetworkUtil.OnAllowAccessCallback() {
                                @Override
                                public void onAllowAccess() {
                                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13208, new Class[]{}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(context, "有声", new NetworkUtil.OnAllowAccessCallback() {
                                        @Override
                                        public void onAllowAccess() {
                                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13209, new Class[]{}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                                                @Override
                                                public void onXimalayaInitSuccess() {
                                                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 13210, new Class[]{}, Void.TYPE).isSupported) {
                                                        return;
                                                    }
                                                    BaseFragment fragment = new XimalayaPlayListFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("albumId", album.getId());
                                                    bundle.putString("albumTitle", album.getAlbumTitle());
                                                    bundle.putString("albumTags", album.getAlbumTags());
                                                    // Takes the first non-empty cover size, large, then
                                                    // middle, then small; if all three are empty the
                                                    // bundle gets an empty string rather than null.
                                                    String coverUrl = "";
                                                    if (!TextUtils.isEmpty(album.getCoverUrlLarge())) {
                                                        coverUrl = album.getCoverUrlLarge();
                                                    } else if (!TextUtils.isEmpty(album.getCoverUrlMiddle())) {
                                                        coverUrl = album.getCoverUrlMiddle();
                                                    } else if (!TextUtils.isEmpty(album.getCoverUrlSmall())) {
                                                        coverUrl = album.getCoverUrlSmall();
                                                    }
                                                    bundle.putString("albumCoverUrl", coverUrl);
                                                    // Both flags are fixed for every tap from this row:
                                                    // isVip is false and isFromMusicRecommend is true.
                                                    bundle.putBoolean("isVip", false);
                                                    bundle.putBoolean("isFromMusicRecommend", true);
                                                    fragment.setArguments(bundle);
                                                    MainBaseActivity baseActivity = (MainBaseActivity) context;
                                                    baseActivity.addFragment(fragment);
                                                }

                                                @Override
                                                public void onXimalayaInitFail() {

                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }else{
                            AppUtils.showToast(context,"请检查网络连接");
                        }
                    }
                }
            };
            // Attaches the shared listener to each tile made by generateViewHolderList; a tile
            // added to the list after this point would not get it.
            for(int i = 0; i < mViewHolderList.size(); i++){
                mViewHolderList.get(i).setOnClickListener(gridItemClickListener);
            }
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Serves both as the event label and as the detail fragment's category_name argument.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


}
