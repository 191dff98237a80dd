/*
 * Connects this app to the Yixin SDK's base broadcast receiver. getAppId supplies the fixed appID
 * constant to the base class, and onAfterYixinStart only adds the PatchProxy check before it
 * delegates to the base handling.
 */
package com.telmerex.imusic.controller.diy.yxapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class YXBroadcastReceiver extends YXAPIBaseBroadcastReceiver {
    public static final String appID = "YOUR_YIXIN_APP_ID_IMUSIC";

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getAppId() {
        return appID;
    }

    @Override
    public void onAfterYixinStart(YXMessageProtocol message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 9112, new Class[]{YXMessageProtocol.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAfterYixinStart(message);
    }
}
