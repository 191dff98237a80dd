// Stand-in for the Weibo SDK (com.sina.weibo.sdk). Authorization goes through the Weibo client: without it the
// listener hears a failure; with it the client is asked for a result, and authorizeCallBack reads
// the token (access_token, uid, expires_in) from the answer the client returns.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null || info.getAppKey() == null || info.getAppKey().length() == 0) {
            listener.onFailure(new WbConnectErrorMessage("-1", "no app key installed"));
            return;
        }
        if (!WbSdk.isWbInstall(activity)) {
            listener.onFailure(new WbConnectErrorMessage("-2", "Weibo client not installed"));
            return;
        }
        Intent intent = new Intent().setClassName(WbSdk.WEIBO_PACKAGE, "com.sina.weibo.SSOActivity")
                .putExtra("appKey", info.getAppKey())
                .putExtra("redirectUri", info.getRedirectUrl())
                .putExtra("scope", info.getScope());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.cancel();
            return;
        }
        Oauth2AccessToken token = data == null ? null : Oauth2AccessToken.parseAccessToken(data.getExtras());
        if (token == null) {
            String error = data == null ? null : data.getStringExtra("error");
            listener.onFailure(new WbConnectErrorMessage("-3", error != null ? error : "no token in the answer"));
        } else {
            listener.onSuccess(token);
        }
    }
}
