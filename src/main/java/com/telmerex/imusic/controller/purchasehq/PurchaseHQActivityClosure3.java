/*
 * Handles the reply to the high-quality subscription request for PurchaseHQActivity, working on
 * that activity's dialogs, views and handler through the activity field. With result code "0" it
 * closes the dialogs and hides the keyboard. Then, 200 ms later on the activity's handler, it
 * switches the page to its subscribed state, stores the new flags in NetConfig and marks the play
 * model as HQ-subscribed. Any other code brings back the send controls and shows the server
 * message or a fallback. A network error only closes the progress dialog and asks the user to
 * check the connection.
 */
package com.telmerex.imusic.controller.purchasehq;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.app.CmdSubscribeSSOEmp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 订购请求的回调
 */
public class PurchaseHQActivityClosure3 extends QuietHandler {
    /**
     * The constructor does not set this, so whoever creates the handler must assign it before a
     * callback arrives; every path dereferences it.
     */
    PurchaseHQActivity activity;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void networkEnd(final Object data) {
        // When a Robust patch is registered through changeQuickRedirect, the call goes to the
        // patch and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 12264, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogManager.closeDialog(activity.progressDialog);
        final CmdSubscribeSSOEmp cmd = (CmdSubscribeSSOEmp) data;
        // Only the exact code "0" counts as success; every other code takes the failure branch.
        if (cmd.response.resCode.equals("0")) {
            AppUtils.showToast(activity, TextUtils.isEmpty(cmd.response.resInfo) ? "订购成功，请稍后留意相关短信！" : cmd.response.resInfo);
            DialogManager.closeDialog(activity.confirmDialog);
            if (activity.inputView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.inputView.getWindowToken(), 0); // 强制隐藏键盘
                // Also sets the window's soft input mode to always hidden, so the keyboard stays
                // down when the window regains focus.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            activity.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12266, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    activity.waitView.setVisibility(View.GONE);
                    activity.sendButton.setVisibility(View.VISIBLE);
                    // resetState runs before the labels below are set, so the "订购成功" texts and
                    // disabled buttons are what remain afterwards.
                    activity.resetState();
                    activity.sendButton.setText("订购成功");
                    activity.sendButton.setClickable(false);
                    activity.subscribeButton.setText("订购成功");
                    activity.subscribeButton.setClickable(false);
                    activity.hintView.setVisibility(View.GONE);
                    activity.successView.setVisibility(View.VISIBLE);

                    NetConfig.setConfig("subscribeInSideSwitch", 0, false);
                    NetConfig.setConfig("itingVip", 1, false);

                    // Read, change and write back the play model, so the shared MusicPlayManager
                    // holds the HQ flag.
                    PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                    playModel.isSubscribeHQ = true;
                    MusicPlayManager.getInstance(context).setPlayModel(playModel);
                }
            }, 200);
        } else {
            // Failure: show the send button again in place of the waiting view so the user can
            // retry.
            activity.waitView.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
            activity.resetState();
            AppUtils.showToast(activity, TextUtils.isEmpty(cmd.response.resInfo) ? "发送失败" : cmd.response.resInfo);
        }
    }

    @Override
    public void networkError(Object data, String errno, String errstr) {
        if (PatchProxy.proxy(new Object[]{data, errno, errstr}, this, changeQuickRedirect, false, 12265, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the progress dialog is closed here; the confirm dialog and the waiting view stay as
        // they were, unlike the failure branch in networkEnd.
        super.networkError(data, errno, errstr);
        DialogManager.closeDialog(activity.progressDialog);
        AppUtils.showToast(activity, "请您检查网络连接！");
    }

    protected PurchaseHQActivityClosure3() {
        super(null);
    }
}
