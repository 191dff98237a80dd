/*
 * Shows a featured-MV section with up to two MV cards and opens the video player when one is
 * tapped. initView builds the two card holders once and gives them one shared click listener.
 * bindData later fills the cards from a MusicMvBean, so initView must run before bindData for any
 * card to be bound. A tap plays a downloaded copy when its file still exists, otherwise streams
 * from a URL picked from the MV info; it then pauses music playback and logs an event. The
 * section's more button opens the full MV list.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicMvBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicMvItemViewHolder;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选MV item ViewHolder，可展示两个MV
 */

public class MusicMvViewHolder extends MusicBaseViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Card holders for the two MV slots, in display order. The list is null until initView runs,
     * and once it is set initView will not build the cards again.
     */
    private List<MusicMvItemViewHolder> itemViewHolders;

    public MusicMvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
        // Returns early when PatchProxy reports the call handled, or when the cards already exist,
        // so repeated calls keep the first holders and listener.
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20835, new Class[]{View.class}, Void.TYPE).isSupported || this.itemViewHolders != null) {
            return;
        }
        this.itemViewHolders = new ArrayList();
        MusicMvItemViewHolder itemViewHolderA = new MusicMvItemViewHolder(rootView.findViewById(R.id.music_mv_item_a));
        this.itemViewHolders.add(itemViewHolderA);
        MusicMvItemViewHolder itemViewHolderB = new MusicMvItemViewHolder(rootView.findViewById(R.id.music_mv_item_b));
        this.itemViewHolders.add(itemViewHolderB);
        // One listener serves both cards. The card reports its own position, and that position
        // only feeds the analytics label.
        MusicMvItemViewHolder.OnClickListener itemOnClickListener = new MusicMvItemViewHolder.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(int position, MVInfo mvInfo) {
                // Set from the plain URL list; path4G is set from the section URLs.
                String mvPath = null;
                if (PatchProxy.proxy(new Object[]{new Integer(position), mvInfo}, this, changeQuickRedirect, false, 20837, new Class[]{Integer.TYPE, MVInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Looks up a download record for this MV by resource id and resource type "6".
                // Only the first match is used.
                List<DownloadInfo> modelList = new DefaultDAO(MusicMvViewHolder.this.getContext()).queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{"" + mvInfo.resId, "6"}, "");
                Intent intent;
                Bundle bundle;
                // Streams when there is no record or the saved file is gone. A record whose file
                // still exists is played offline in the else branch, with no network check.
                if (modelList == null || modelList.size() <= 0 || !FileUtil.fileExists(modelList.get(0).savePath)) {
                    if (!NetworkUtil.isNetworkConnectivity(MusicMvViewHolder.this.getContext())) {
                        AppUtils.showToast(MusicMvViewHolder.this.getContext(), "当前无网络,请检查网络连接。");
                        return;
                    }
                    intent = new Intent(MusicMvViewHolder.this.getContext(), VideoIjkPlayerActivity.class);
                    bundle = new Bundle();
                    bundle.putString("mvName", mvInfo.title);
                    bundle.putString("mvSinger", mvInfo.singer_name);
                    bundle.putLong("resId", mvInfo.resId);
                    bundle.putLong("parentId", mvInfo.parentId);
                    String path4G = null;
                    // Each list gives its second entry (index 1) when it has two or more, else
                    // the only one.
                    if (mvInfo.mv_section_url_list != null && mvInfo.mv_section_url_list.size() > 0) {
                        if (mvInfo.mv_section_url_list.size() > 1) {
                            path4G = mvInfo.mv_section_url_list.get(1).mv_url;
                        } else {
                            path4G = mvInfo.mv_section_url_list.get(0).mv_url;
                        }
                    }
                    if (mvInfo.mv_url_list != null && mvInfo.mv_url_list.size() > 0) {
                        if (mvInfo.mv_url_list.size() > 1) {
                            mvPath = mvInfo.mv_url_list.get(1).mv_url;
                        } else {
                            mvPath = mvInfo.mv_url_list.get(0).mv_url;
                        }
                    }
                    // Plays only when at least one URL was found. With no proxy in use and path4G
                    // set, path4G is used; otherwise mvPath is used. Example: proxy on, mvPath
                    // empty and path4G set gives a bundle with no mvPath key, and the player still
                    // starts.
                    if (!TextUtils.isEmpty(mvPath) || !TextUtils.isEmpty(path4G)) {
                        if (IMProxyUtil.getInstance().isUsingProxy() || TextUtils.isEmpty(path4G)) {
                            if (!TextUtils.isEmpty(mvPath)) {
                                bundle.putString("mvPath", mvPath);
                            }
                        } else {
                            bundle.putString("mvPath", path4G);
                        }
                        // The type comes from the same index as mvPath: the second entry when
                        // there are two or more. It falls back to 1 when the plain URL list is
                        // empty.
                        if (mvInfo.mv_url_list == null || mvInfo.mv_url_list.size() <= 0) {
                            bundle.putInt("type", 1);
                        } else if (mvInfo.mv_url_list.size() > 1) {
                            bundle.putInt("type", mvInfo.mv_url_list.get(1).type);
                        } else {
                            bundle.putInt("type", mvInfo.mv_url_list.get(0).type);
                        }
                        bundle.putString("picUrl", mvInfo.pic_url);
                        intent.putExtras(bundle);
                        MusicMvViewHolder.this.getContext().startActivity(intent);
                        // Background music is paused each time an MV is launched, whether it is
                        // streamed here or played from a local file below.
                        MusicPlayManager.getInstance(MusicMvViewHolder.this.getContext()).pause();
                    } else {
                        // Neither list gave a non-empty URL, so this shows a toast and returns
                        // before the analytics event.
                        AppUtils.showToast(MusicMvViewHolder.this.getContext(), "当前MV暂不支持播放");
                        return;
                    }
                } else {
                    // Offline branch: the title, singer and ids come from the download record
                    // rather than the MVInfo. mvPath is the saved file path, marked with localMv.
                    DownloadInfo downloadInfo = modelList.get(0);
                    intent = new Intent(MusicMvViewHolder.this.getContext(), VideoIjkPlayerActivity.class);
                    bundle = new Bundle();
                    bundle.putString("mvName", downloadInfo.musicName);
                    bundle.putString("mvSinger", downloadInfo.artist);
                    bundle.putLong("resId", downloadInfo.resID);
                    bundle.putLong("parentId", downloadInfo.parentId);
                    bundle.putString("mvPath", downloadInfo.savePath);
                    bundle.putBoolean("localMv", true);
                    intent.putExtras(bundle);
                    MusicMvViewHolder.this.getContext().startActivity(intent);
                    MusicPlayManager.getInstance(MusicMvViewHolder.this.getContext()).pause();
                }
                // Logged only after a launch, because the no-network and unplayable paths return
                // first. The label is the 1-based slot plus the title, e.g. position 0 with title
                // "A" gives "1_A".
                CountlyAgent.onEvent(MusicMvViewHolder.this.getContext(), "page_mv_re", (position + 1) + "_" + mvInfo.title);
            }
        };
        for (int i = 0; i < this.itemViewHolders.size(); i++) {
            this.itemViewHolders.get(i).setOnClickListener(itemOnClickListener);
        }
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20838, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // The more button opens the full MV list fragment and logs page_mv_more.
                    toFragment(new MVListFragment());
                    CountlyAgent.onEvent(MusicMvViewHolder.this.getContext(), "page_mv_more");
                }
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param dataViewModel {@link IMusicDataViewModel}
     */
    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        // Ignores models other than MusicMvBean, so a mismatched row leaves the cards and title as
        // they were.
        if (PatchProxy.proxy(new Object[]{dataViewModel}, this, changeQuickRedirect, false, 20836, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported || !(dataViewModel instanceof MusicMvBean)) {
            return;
        }
        MusicMvBean sectionDataViewModel = (MusicMvBean) dataViewModel;

        // MV个数
        int mvCount = sectionDataViewModel.mvList != null ? sectionDataViewModel.mvList.size() : 0;

        // 设置标题
        if (TextUtils.isEmpty(sectionDataViewModel.sectionTitle)) {
            // The default title is written back into the bean, so later binds of the same bean
            // find it already set.
            sectionDataViewModel.sectionTitle = "精选MV";
        }
        setTitle(sectionDataViewModel.sectionTitle);

        // Skipped when initView has not built the cards; the title above is still set.
        if (this.itemViewHolders != null) {
            for (int i = 0; i < itemViewHolders.size(); i++) {
                if (i < mvCount) {
                    itemViewHolders.get(i).bindData(i, sectionDataViewModel.mvList.get(i));
                } else {
                    // Slots past the MV count are cleared with null, e.g. a list of one MV fills
                    // card A and clears card B.
                    itemViewHolders.get(i).bindData(0, null);
                }
            }
        }
    }

}
