/*
 * Alert-button listener that opens the member center page from its owning dialog's activity with a
 * null second argument, and returns true.
 */
package com.telmerex.imusic.view;

import android.app.Dialog;
import android.view.View;

import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SelectSongTypeDialogClosure3 implements DialogManager.IClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Dialog whose package-private activity field supplies the context for starting the page.
     */
    SelectSongTypeDialog owner;

    SelectSongTypeDialogClosure3(SelectSongTypeDialog selectSongTypeDialog) {
        this.owner = selectSongTypeDialog;
    }

    @Override
    public boolean click(Dialog dialog, View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 19189, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        IMusicMemberCenterActivity.startVipActivity(this.owner.activity, null);
        return true;
    }
}
