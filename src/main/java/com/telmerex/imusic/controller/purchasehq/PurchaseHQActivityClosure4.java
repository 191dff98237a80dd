/*
 * Handles the reply to the request that sends a verification SMS for the HQ purchase page. With
 * result code "0" it starts the activity's countdown, hides the send button and sets isEMP.
 * Otherwise, and on a network error, it shows the server message or a fallback; both callbacks
 * close the verification dialog first.
 */
package com.telmerex.imusic.controller.purchasehq;

import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSSOEmpVerifycode;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 获取验证短信请求的回调
 */
public class PurchaseHQActivityClosure4 extends QuietHandler {
    /**
     * The constructor leaves this unset; the creator must assign it before any callback runs.
     */
    PurchaseHQActivity activity;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void networkEnd(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 12267, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogManager.closeDialog(activity.verifyDialog);
        CmdGetSSOEmpVerifycode cmd = (CmdGetSSOEmpVerifycode) data;
        if (cmd.response.resCode.equals("0")) {
            activity.startCountdown();
            activity.sendButton.setVisibility(View.GONE);
            activity.isEMP = true;
            AppUtils.showToast(activity, "验证短信发送成功！请您输入验证！");
        } else {
            AppUtils.showToast(activity, TextUtils.isEmpty(cmd.response.resInfo) ? "发送失败" : cmd.response.resInfo);
        }
    }

    @Override
    public void networkError(Object data, String errno, String errstr) {
        // If a Robust patch is registered for this method, the patch runs instead and the body
        // below is skipped.
        if (PatchProxy.proxy(new Object[]{data, errno, errstr}, this, changeQuickRedirect, false, 12268, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogManager.closeDialog(activity.verifyDialog);
        AppUtils.showToast(activity, TextUtils.isEmpty(errstr) ? "请您检查网络连接！" : errstr);
    }

    protected PurchaseHQActivityClosure4() {
        super(null);
    }
}
