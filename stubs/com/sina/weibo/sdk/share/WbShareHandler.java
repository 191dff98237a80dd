// Stand-in for the Weibo SDK (com.sina.weibo.sdk). A post goes to the Weibo client; an empty post or a missing
// client fails at once (to the activity, when it is the callback); the client's answer comes back
// through doResultIntent (_weibo_resp_errcode: 0 sent, 1 cancelled, other failed).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int REQUEST_CODE_SHARE = 765;
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null || !message.checkArgs() || !WbSdk.isWbInstall(activity)) {
            if (activity instanceof WbShareCallback) {
                ((WbShareCallback) activity).onWbShareFail();
            }
            return;
        }
        Intent intent = new Intent().setClassName(WbSdk.WEIBO_PACKAGE, "com.sina.weibo.composerinde.ComposerDispatchActivity")
                .putExtra("text", message.textObject != null ? message.textObject.text : null)
                .putExtra("image", message.imageObject != null ? message.imageObject.imageData : null);
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERR_CODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
