/*
 * Shows one section of up to three album tiles plus a "more" link, turning a view-model bean into
 * tile bindings and turning taps into fragment navigation. initView must run before bindData,
 * because it builds the three item holders that bindData loops over. initView also wires the more
 * link and one item click listener shared by all tiles. bindData stores the section title and
 * category id, which the more handler reads back through the getters at tap time to open a
 * category detail fragment. An item tap takes the Album from the tapped view's tag and opens a
 * play-list fragment for it, after two network-access checks and SDK initialisation have each
 * called back.
 */
package com.telmerex.imusic.controller.sound.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.sound.model.XimalayaLinearAlbumBean;
import com.telmerex.imusic.controller.sound.subviewholder.XimalayaLinearAlbumItemViewHolder;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.imusic.ximalaya.XimalayaCategoryDetailFragment;
import com.telmerex.imusic.ximalaya.XimalayaPlayListFragment;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.viewholder.MusicBaseViewHolder;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

public class XimalayaLinearAlbumViewHolder extends MusicBaseViewHolder {
    /**
     * Static and shared by all instances; each method hands it to PatchProxy.proxy, and when the
     * result reports isSupported the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the three tile holders in fixed order a, b, c, which matches the albumList index used
     * in bindData.
     */
    private List<XimalayaLinearAlbumItemViewHolder> itemViewHolders;
    /**
     * A single listener shared by every tile; it receives the tile index and the tapped view,
     * whose tag is expected to hold an Album.
     */
    private XimalayaLinearAlbumItemViewHolder.OnClickListener itemClickListener;
    /**
     * Kept as a string and parsed to a long only when the more link is tapped.
     */
    private String categoryId;
    /**
     * Set from the section title in bindData and reused as the analytics label and as a fragment
     * argument.
     */
    private String categoryName;

    public XimalayaLinearAlbumViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false,
                13221, new Class[]{View.class}, Void.TYPE).isSupported) {
            // The null check makes repeat calls reuse the existing holders, while the listeners
            // below are rebuilt and reassigned every time.
            if (itemViewHolders == null) {
                itemViewHolders = new ArrayList<XimalayaLinearAlbumItemViewHolder>();
                XimalayaLinearAlbumItemViewHolder itemViewHolder;
                // Tiles a, b and c take positions 0, 1 and 2, so a list of two albums fills a and
                // b and clears c.
                itemViewHolder = new XimalayaLinearAlbumItemViewHolder(view.findViewById(R.id.sound_linear_album_item_a));
                itemViewHolders.add(itemViewHolder);
                itemViewHolder = new XimalayaLinearAlbumItemViewHolder(view.findViewById(R.id.sound_linear_album_item_b));
                itemViewHolders.add(itemViewHolder);
                itemViewHolder = new XimalayaLinearAlbumItemViewHolder(view.findViewById(R.id.sound_linear_album_item_c));
                itemViewHolders.add(itemViewHolder);
            }
            bindMoreImageViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,
                            13223, new Class[]{View.class}, Void.TYPE).isSupported) {
                        // Without a context no event, toast or fragment can be made, so the tap is
                        // dropped.
                        if (getContext() == null) {
                            return;
                        }
                        Context context = getContext();
                        // The tap is recorded before the connectivity check, so it is counted even
                        // when the device is offline.
                        CountlyAgent.onEvent(context, "page_sound_more", getCategoryName());
                        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                            AppUtils.showToast(context, "请检查网络连接");
                            return;
                        }

                        // Navigation waits for this check's onAllowAccess callback; here the
                        // section's category name is the label, whereas the item path passes a
                        // fixed label.
                        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(getContext(), categoryName, new NetworkUtil.OnAllowAccessCallback() {
                            @Override
                            public void onAllowAccess() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13224, new Class[0], Void.TYPE).isSupported) {
                                    XimalayaCategoryDetailFragment fragment = new XimalayaCategoryDetailFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("category_name", getCategoryName());
                                    // Long.parseLong throws NumberFormatException if the category
                                    // id from bindData is null or not numeric; "12" gives 12L.
                                    bundle.putLong("category_id", Long.parseLong(getCategoryId()));
                                    // After the arguments are set, the context is cast to
                                    // MainBaseActivity to add the fragment, so any other context
                                    // type throws ClassCastException.
                                    fragment.setArguments(bundle);
                                    ((MainBaseActivity) getContext()).addFragment(fragment);
                                }
                            }
                        });

                    }
                }
            });

            itemClickListener = new XimalayaLinearAlbumItemViewHolder.OnClickListener() {
                @Override
                public void onItemClick(final int index, View view) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(index), view}, this, changeQuickRedirect, false,
                            13225, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
                        // Taps whose view tag is not an Album are ignored, and a null tag fails
                        // instanceof as well.
                        if (view.getTag() instanceof Album) {
                            if (getContext() == null) {
                                return;
                            }

                            final Context context = getContext();
                            final Album album = (Album) view.getTag();


                            // The label joins name, one-based position and title; section "Kids",
                            // index 0 and title "Stories" give "Kids_1_Stories".
                            CountlyAgent.onEvent(context, "page_sound_re", getCategoryName() + "_" + (index + 1) + "_" + album.getAlbumTitle());
                            if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                                AppUtils.showToast(context, "请检查网络连接");
                                return;
                            }

                            // Three callbacks nest in order: a network access check, a second
                            // access check, then SDK initialisation, and each runs only after the
                            // previous one approves.
                            com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(context, "有声", new NetworkUtil.OnAllowAccessCallback() {
                                @Override
                                public void onAllowAccess() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13226, new Class[0], Void.TYPE).isSupported) {
                                        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(context, "有声", new NetworkUtil.OnAllowAccessCallback() {
                                            @Override
                                            public void onAllowAccess() {
                                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13227, new Class[0], Void.TYPE).isSupported) {
                                                    // The play list opens only from
                                                    // onXimalayaInitSuccess; the failure callback is
                                                    // empty, so a failed init leaves the tap with no
                                                    // visible result.
                                                    ITingXimalayaConfig.initXimalayaSDKIfNoInit(context, new ITingXimalayaConfig.OnXimalayaInitStateCallBack() {
                                                        @Override
                                                        public void onXimalayaInitSuccess() {
                                                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13228, new Class[0], Void.TYPE).isSupported) {
                                                                BaseFragment fragment;
                                                                fragment = new XimalayaPlayListFragment();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putLong("albumId", album.getId());
                                                                bundle.putString("albumTitle", album.getAlbumTitle());
                                                                bundle.putString("albumTags", album.getAlbumTags());
                                                                // The cover falls back from large to middle to
                                                                // small; with an empty large and a set middle URL,
                                                                // middle is used, and if all three are empty an
                                                                // empty string is stored.
                                                                String coverUrl = "";
                                                                if (!TextUtils.isEmpty(album.getCoverUrlLarge())) {
                                                                    coverUrl = album.getCoverUrlLarge();
                                                                } else if (!TextUtils.isEmpty(album.getCoverUrlMiddle())) {
                                                                    coverUrl = album.getCoverUrlMiddle();
                                                                } else if (!TextUtils.isEmpty(album.getCoverUrlSmall())) {
                                                                    coverUrl = album.getCoverUrlSmall();
                                                                }
                                                                bundle.putString("albumCoverUrl", coverUrl);
                                                                // Both flags are constants here: the album is never
                                                                // marked VIP and is always marked as opened from the
                                                                // recommendation list.
                                                                bundle.putBoolean("isVip", false);
                                                                bundle.putBoolean("isFromMusicRecommend", true);
                                                                fragment.setArguments(bundle);
                                                                ((MainBaseActivity) context).addFragment(fragment);
                                                            }
                                                        }

                                                        @Override
                                                        public void onXimalayaInitFail() {
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
            };
            // Reattaching on every initView call keeps all tiles pointing at the newest listener
            // instance.
            for (int i = 0; i < itemViewHolders.size(); i++) {
                itemViewHolders.get(i).setOnClickListener(itemClickListener);
            }
        }
    }

    @Override
    public void bindData(IMusicDataViewModel musicDataViewModel) {
        // If the proxy reports supported, nothing below runs and the tiles keep their previous
        // content.
        if (!PatchProxy.proxy(new Object[]{musicDataViewModel}, this, changeQuickRedirect, false,
                13222, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            // Other view-model types are ignored and leave the section as it was.
            if (musicDataViewModel instanceof XimalayaLinearAlbumBean) {
                XimalayaLinearAlbumBean data = (XimalayaLinearAlbumBean) musicDataViewModel;
                setTitle(data.sectionTitle);
                // The title doubles as the category name, so the more handler and the event labels
                // both use the section title.
                setCategoryName(data.sectionTitle);
                setCategoryId(data.categoryId);

                // A null albumList counts as zero items and hides the whole section.
                int mDataItemCount = data.albumList == null ? 0 : data.albumList.size();
                if (mDataItemCount > 0) {
                    // A section hidden by an earlier empty list is shown again when this holder is
                    // rebound with albums.
                    if (mSectionRelLayout.getVisibility() == View.GONE) {
                        mSectionRelLayout.setVisibility(View.VISIBLE);
                    }

                    // Only the first three albums appear; with one album, tile 0 gets it and tiles
                    // 1 and 2 get bindData(0, null).
                    for (int i = 0; i < itemViewHolders.size(); i++) {
                        if (i < mDataItemCount) {
                            itemViewHolders.get(i).bindData(i, data.albumList.get(i));
                        } else {
                            itemViewHolders.get(i).bindData(0, null);
                        }
                    }
                } else {
                    mSectionRelLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Read by the more handler at tap time, so it reflects the most recent bindData, not the value
     * present during initView.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
