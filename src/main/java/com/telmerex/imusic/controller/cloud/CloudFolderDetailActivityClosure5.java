/*
 * Click listener that starts batch management in its CloudFolderDetailActivity, then closes the
 * activity's popup window if it is still showing.
 */
package com.telmerex.imusic.controller.cloud;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloudFolderDetailActivityClosure5 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Must be assigned by the creator before a click arrives.
     */
    CloudFolderDetailActivity activity;

    @Override
    public void onClick(View v) {
        // When a patch handles the click, the whole body is skipped.
        if(!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7137, new Class[]{View.class}, void.class).isSupported) {
            this.activity.openBatchManage();
            if(this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
                this.activity.popupWindow.dismiss();
            }

        }
    }
}
