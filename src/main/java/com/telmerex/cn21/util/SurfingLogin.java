package com.telmerex.cn21.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.imusic.element.UserInfo;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

/**
 * One-key login with the operator account (天翼): the operator's sign-in page gives an access
 * token and the account's openId; the token is kept (TY_ACCESSTOKEN, read by the user page) and
 * the account is logged in to the app's server through LoginUtils.update. Asks for the phone-state
 * permission first (request code 123, which LoginActivity answers by starting again).
 */
public class SurfingLogin {
    public static final int REQUEST_CODE_PERMISSION = 123;
    private static final String APP_ID = "YOUR_TIANYI_APP_ID";
    private static final String APP_SECRET = "YOUR_TIANYI_APP_SECRET";

    private final Activity activity;

    public SurfingLogin(Activity activity) {
        this.activity = activity;
    }

    public void requestSuringLogin() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PERMISSION);
            return;
        }
        CtAuth auth = CtAuth.getInstance();
        auth.init(activity.getApplicationContext(), APP_ID, APP_SECRET);
        auth.openAuthActivity(activity, new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel result) {
                if (result == null || TextUtils.isEmpty(result.accessToken)) {
                    AppUtils.showToast(activity, "天翼账号登录失败");
                    return;
                }
                SharedPreferencesUtil.setConfig(activity, "imusic", "TY_ACCESSTOKEN", result.accessToken);
                UserInfo userInfo = new UserInfo();
                userInfo.type = 1;
                userInfo.userAccount = result.openId;
                LoginUtils.update(activity, result.accessToken, userInfo, new LoginUtils.IUpdateListener() {
                    @Override
                    public void updateOK(boolean success) {
                        if (!success) {
                            AppUtils.showToast(activity, "天翼账号登录失败");
                        }
                    }
                });
            }

            @Override
            public void onFail(AuthResultModel result) {
                AppUtils.showToast(activity, result == null || TextUtils.isEmpty(result.msg) ? "天翼账号登录失败" : result.msg);
            }
        });
    }
}
