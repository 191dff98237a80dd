/*
 * Handles the reply to a download-role check for a batch of selected songs and starts the
 * downloads that pass filtering. The caller fills downloads, allowedIds, bitType and fragment
 * before the request completes. networkEnd first drops each download whose resID the server lists;
 * then, for a member type other than 1 with bitType 2 or 5, it keeps only downloads whose resID is
 * in allowedIds. What remains is stamped with bitType, handed to DownloadManager.downloadAll, and
 * the fragment is removed from its activity. A toast explains the outcome, worded by whether the
 * server returned any ids.
 */
package com.telmerex.imusic.controller.search.singer;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckDownloadRole;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * The constructor passes null to the base handler, so these fields are this handler's only inputs;
 * code in this package assigns them after construction. networkEnd dereferences downloads and
 * fragment, so both must be set first.
 */
public class SelectBatchSongsFragmentClosure5 extends QuietHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    int bitType;
    List allowedIds;
    SelectBatchSongsFragment fragment;
    List downloads;

    protected SelectBatchSongsFragmentClosure5() {
        super(null);
    }

    public void networkEnd(Object networkObject) {
        // PatchProxy.proxy lets a loaded patch run in place of this body; when its result reports
        // isSupported, the original logic is skipped. Replies that are not a CmdCheckDownloadRole
        // are ignored.
        if (!PatchProxy.proxy(new Object[]{networkObject}, this, changeQuickRedirect, false, 12558, new Class[]{Object.class}, Void.TYPE).isSupported && (networkObject instanceof CmdCheckDownloadRole)) {
            int i;
            CmdCheckDownloadRole data = (CmdCheckDownloadRole) networkObject;
            if (data != null && data.response != null) {
                // These ids are resIDs to drop from the batch, and whether the list is empty also
                // picks the toast wording below.
                List<Long> list = data.response.ids;
                if (list != null && list.size() > 0) {
                    for (i = 0; i < list.size(); i++) {
                        Long id = (Long) list.get(i);
                        int i2 = 0;
                        // For each id, only the first download with a matching resID is removed,
                        // because the loop breaks after one removal. Example: resIDs [10, 20, 20]
                        // with ids [20] leave [10, 20].
                        while (i2 < this.downloads.size()) {
                            if (id != null && ((DownloadInfo) this.downloads.get(i2)).resID == id.longValue()) {
                                this.downloads.remove(i2);
                                break;
                            }
                            i2++;
                        }
                    }
                }
                // The allowedIds filter applies only here. Any other member type or quality goes
                // to the final branches, which queue everything left.
                if (UserInfoManager.getInstance().getMemberType() != 1 && (this.bitType == 2 || this.bitType == 5)) {
                    if (this.downloads != null && this.downloads.size() > 0) {
                        i = 0;
                        // The index advances only when an entry is kept, because remove shifts the
                        // next entry into position i. A null entry or a null allowedIds never sets
                        // has, so such entries are removed. Example: resIDs [10, 30] with
                        // allowedIds [30] leaves [30].
                        while (i < this.downloads.size()) {
                            boolean has = false;
                            for (int j = 0; this.allowedIds != null && j < this.allowedIds.size(); j++) {
                                if (this.downloads.get(i) != null && this.allowedIds.get(j) != null && ((DownloadInfo) this.downloads.get(i)).resID == ((Long) this.allowedIds.get(j)).longValue()) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                this.downloads.remove(i);
                            } else {
                                i++;
                            }
                        }
                    }
                    if (this.downloads.size() > 0) {
                        for (i = 0; i < this.downloads.size(); i++) {
                            ((DownloadInfo) this.downloads.get(i)).bit = this.bitType;
                        }
                        DownloadManager.getInstance().downloadAll(this.fragment.getActivity(), this.downloads);
                        ((BaseActivity) this.fragment.getActivity()).removeFragment(this.fragment);
                        if (list == null || list.size() <= 0) {
                            AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("已添加到下载列表，超高和无损音质歌曲下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                        } else {
                            AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("已添加到下载列表，付费歌曲暂不提供下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                        }
                    } else if (this.downloads.size() == 0) {
                        if (list == null || list.size() <= 0) {
                            AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("超高和无损音质歌曲下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                        } else {
                            AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("付费歌曲暂不提供下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                        }
                    }
                } else if (this.downloads.size() > 0) {
                    for (i = 0; i < this.downloads.size(); i++) {
                        ((DownloadInfo) this.downloads.get(i)).bit = this.bitType;
                    }
                    DownloadManager.getInstance().downloadAll(this.fragment.getActivity(), this.downloads);
                    ((BaseActivity) this.fragment.getActivity()).removeFragment(this.fragment);
                    if (list == null || list.size() <= 0) {
                        AppUtils.showToast(this.fragment.getActivity(), "已添加到下载列表。");
                    } else {
                        AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("已添加到下载列表，付费歌曲暂不提供下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                    }
                } else if (this.downloads.size() == 0 && list != null && list.size() > 0) {
                    AppUtils.showToast(this.fragment.getActivity(), new StringBuilder(String.valueOf("付费歌曲暂不提供下载,请开通")).append(this.fragment.getResources().getString(R.string.title_vip)).toString(), 1);
                }
            }
        }
    }

    /**
     * Runs the base error handling, then shows the server's error message as a toast.
     */
    public void networkError(Object networkObject, String errorCode, String errorMessage) {
        if (!PatchProxy.proxy(new Object[]{networkObject, errorCode, errorMessage}, this, changeQuickRedirect, false, 12559, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            super.networkError(networkObject, errorCode, errorMessage);
            AppUtils.showToast(this.context, errorMessage);
        }
    }
}
