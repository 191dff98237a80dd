package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telmerex.imusic.share.weibo.sina.AccessTokenKeeper;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.UserInfo;

/** Sign-in with Weibo through its client: a valid token is kept and the Weibo user's account logged in; logout drops it. */
public class SinaLogin {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public SsoHandler mSsoHandler;

    public void login(final Activity activity) {
        WbSdk.install(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, "all"));
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                if (token != null && token.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(activity, token);
                    // the server logs in (or makes) the account of this Weibo user
                    UserInfo userInfo = new UserInfo();
                    userInfo.type = 4;
                    userInfo.userAccount = token.getUid();
                    userInfo.thridPartType = "2";
                    LoginUtils.update(activity, null, userInfo, null);
                } else {
                    AppUtils.showToast(activity, "微博授权失败");
                }
            }

            @Override
            public void cancel() {
                AppUtils.showToast(activity, "微博授权取消");
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                AppUtils.showToast(activity, "微博授权失败：" + errorMessage.getErrorMessage());
            }
        });
    }

    public void logout(Context context) {
        AccessTokenKeeper.clear(context);
    }
}
