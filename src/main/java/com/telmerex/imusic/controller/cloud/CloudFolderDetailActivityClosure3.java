/*
 * Key listener for a CloudFolderDetailActivity: a back key dismisses the activity's popup window
 * when that window exists and is showing.
 */
package com.telmerex.imusic.controller.cloud;

import android.view.KeyEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CloudFolderDetailActivityClosure3 implements View.OnKeyListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-private with no constructor, so whoever builds the listener must assign it before
     * any key arrives.
     */
    CloudFolderDetailActivity activity;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 7135, new Class[]{View.class, int.class, KeyEvent.class}, boolean.class);
        if(result.isSupported) {
            return (Boolean) result.result;
        } else {
            // The key action is not checked, so both down and up events reach here; isShowing
            // keeps the second event from dismissing twice.
            if(keyCode == KeyEvent.KEYCODE_BACK && this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
                this.activity.popupWindow.dismiss();
            }

            // Returns false even after dismissing, so the key event is not consumed and other
            // handlers still see it.
            return false;
        }
    }
}
