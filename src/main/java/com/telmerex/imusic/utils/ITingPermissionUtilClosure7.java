/*
 * Confirm-button listener with two outcomes. When showRequest is true, it asks again for the
 * storage and phone-state permissions. Otherwise it opens the app's system details settings screen
 * and finishes the Activity. It reaches the Activity through its permissionUtil field, which
 * same-package code must set, along with showRequest, before click runs.
 */
package com.telmerex.imusic.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITingPermissionUtilClosure7 implements DialogManager.IClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    ITingPermissionUtil permissionUtil;

    boolean showRequest;

    public ITingPermissionUtilClosure7() {
    }

    @Override
    public boolean click(Dialog dialog, View v) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 18180, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (showRequest) {
                // Uses request code 123, so ITingPermissionUtil.onRequestPermissionsResult handles
                // the answer if the Activity passes it on.
                ActivityCompat.requestPermissions(this.permissionUtil.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        123);
            } else {
                // Open the app's system settings page
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The "package:" URI selects this app's own entry on the settings screen.
                intent.setData(Uri.parse("package:" + this.permissionUtil.activity.getPackageName()));
                this.permissionUtil.activity.startActivity(intent);
                this.permissionUtil.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
