/*
 * Handles messages on the given Looper to finish queuing the fragment's play list. Message 0
 * carries a list: if its size equals expectedCount and the play list is non-empty, the first
 * PlayModel goes to ServiceManager.purchaseListenResource with the progress key. Any other
 * message-0 result, and message 1, close the progress dialog, play the whole list, show a toast
 * and remove the fragment. Message 2 only closes the dialog.
 */
package com.telmerex.imusic.controller.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ServiceManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ShowEditFragmentClosure2 extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    ShowEditFragment fragment;
    List playList;
    /**
     * Holds the progress dialog's String key. It is read with get() when a message arrives, so a
     * key stored later is still seen.
     */
    AtomicReference progressKeyRef;

    ShowEditFragmentClosure2(Looper looper, ShowEditFragment fragment, AtomicReference progressKeyRef, int expectedCount, List playList) {
        super(looper);
        this.fragment = fragment;
        this.progressKeyRef = progressKeyRef;
        this.expectedCount = expectedCount;
        this.playList = playList;
    }

    int expectedCount;

    @Override
    public void handleMessage(android.os.Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9717, new java.lang.Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
            return;
        }

        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 0:
                    List list = (List) msg.obj;
                    // Example: with expectedCount 3, a list of size 2 skips this branch and falls
                    // into case 1, which plays the list directly.
                    if (list != null && list.size() > 0 && list.size() == this.expectedCount) {
                        if (this.playList != null && this.playList.size() > 0) {
                            ServiceManager.getInstance().purchaseListenResource(this.fragment.getActivity(), (PlayModel) this.playList.get(0), 5, 1, false, this.progressKeyRef);
                            return;
                        }
                        return;
                    }
                    // otherwise handled the same as case 1
                case 1:
                    DialogManager.closeDialog((String) this.progressKeyRef.get());
                    MusicPlayManager.getInstance(this.fragment.getActivity()).play(this.playList);
                    AppUtils.showToast(this.fragment.context, R.string.added_to_playlist);
                    ((MainBaseActivity) this.fragment.context).removeFragment(this.fragment);
                    return;
                case 2:
                    // Falls through to default, which returns.
                    DialogManager.closeDialog((String) this.progressKeyRef.get());
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }
}
