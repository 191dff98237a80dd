/*
 * Cancel-button listener that only reports onDenied to the callback stored in its
 * ITingPermissionUtil.
 */
package com.telmerex.imusic.utils;

import android.app.Dialog;
import android.view.View;

import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITingPermissionUtilClosure8 implements DialogManager.IClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    ITingPermissionUtil permissionUtil;

    public ITingPermissionUtilClosure8() {
    }

    @Override
    public boolean click(Dialog dialog, View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18181, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // permissionUtil must be assigned before click; the null check covers only the callback,
        // not permissionUtil itself.
        if (this.permissionUtil.callback != null) {
            this.permissionUtil.callback.onDenied();
        }

        return true;
    }
}
