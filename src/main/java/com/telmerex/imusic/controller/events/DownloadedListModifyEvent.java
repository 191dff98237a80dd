/*
 * Carries the downloads removed from the downloaded list, so that listeners can update after a
 * delete. The list is stored as the reference passed in.
 */
package com.telmerex.imusic.controller.events;

import com.telmerex.imusic.model.DownloadInfo;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * 已下载列表因删除下载导致改变
 */
public class DownloadedListModifyEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<DownloadInfo> removeList;

    public DownloadedListModifyEvent(List<DownloadInfo> removeList) {
        this.removeList = removeList;
    }

    public List<DownloadInfo> getRemoveList() {
        return removeList;
    }
}
