package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** Sign-in with QQ: asks QQ for a token, keeps the session of the answer and logs in the QQ user's account; logout drops it. */
public class QQLogin {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public Tencent mTencent;
    private final Activity activity;

    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String openId = json.optString("openid");
            String token = json.optString("access_token");
            if (openId.length() == 0 || token.length() == 0) {
                AppUtils.showToast(activity, "QQ登录失败");
                return;
            }
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(token, json.optString("expires_in", "0"));
            // the server logs in (or makes) the account of this QQ user
            UserInfo userInfo = new UserInfo();
            userInfo.type = 3;
            userInfo.userAccount = openId;
            userInfo.thridPartType = "1";
            userInfo.accessToken = token;
            LoginUtils.update(activity, null, userInfo, null);
        }

        @Override
        public void onError(UiError error) {
            AppUtils.showToast(activity, "QQ登录失败：" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            AppUtils.showToast(activity, "QQ登录取消");
        }
    };

    public QQLogin(Activity activity) {
        this.activity = activity;
        mTencent = Tencent.createInstance(APP_ID, activity);
    }

    public void qqLogin() {
        if (mTencent != null && !mTencent.isSessionValid()) {
            mTencent.login(activity, "all", loginListener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public void logout(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }
}
