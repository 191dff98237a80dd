/*
 * Confirm-click listener that deletes one download record and updates a DownloadedFragment. It
 * reads and changes the fragment's package-visible list, count label and adapter directly. Both
 * downloadInfo and fragment must be set before click runs.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.view.View;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.utils.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DownloadedFragmentClosure6 implements DialogManager.IClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    DownloadInfo downloadInfo;
    DownloadedFragment fragment;

    @Override
    public boolean click(Dialog dialog, View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 9340, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The record is deleted and the item is removed from the shared list before the label is
        // rewritten, so the count shown is the size after removal.
        DownloadManager.getInstance().delDownloadInfo(fragment.activity, downloadInfo);
        fragment.downloadInfos.remove(downloadInfo);
        if(fragment.countView != null){
            if(fragment.downloadInfos != null && fragment.downloadInfos.size()>0){
                fragment.countView.setText("(" +fragment.downloadInfos.size() + "首" + ")");
            } else {
                fragment.countView.setText("(" + 0 + "首" + ")");
            }
        }
        fragment.adapter.notifyDataSetChanged();
        AppUtils.showToastOK(fragment.activity, "歌曲删除成功");
        return true;
    }
}
