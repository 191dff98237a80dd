/*
 * Receives Yixin SDK broadcasts for this app. It supplies the app ID the base receiver matches
 * against and hands the post-start callback to the base class unless a hot patch takes it over.
 */
package com.fenberen.iting.yxapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class YXBroadcastReceiver extends YXAPIBaseBroadcastReceiver {
    public static final String appID = "YOUR_YIXIN_APP_ID_ITING";
    public static ChangeQuickRedirect changeQuickRedirect;

    public YXBroadcastReceiver() {
    }

    @Override
    public String getAppId() {
        return appID;
    }

    @Override
    public void onAfterYixinStart(YXMessageProtocol protocol) {
        // The PatchProxy check comes first, as in every method here: if an installed patch
        // supports this call, the patch runs instead of the base behaviour.
        if (!PatchProxy.proxy(new Object[]{protocol}, this, changeQuickRedirect, false, 22282, new Class[]{YXMessageProtocol.class}, Void.TYPE).isSupported) {
            super.onAfterYixinStart(protocol);
        }
    }
}
