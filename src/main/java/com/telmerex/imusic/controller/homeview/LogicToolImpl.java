/*
 * Implements the SDK logic-tool interface using the current user from UserInfoManager. It reports
 * login state, builds login and bind intents, and returns a checked phone number. handleShareTask
 * and onActivityStart do nothing, and t2WidgetThirdIntent returns null.
 */
package com.telmerex.imusic.controller.homeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.imusic.element.UserInfo;
import com.sdk.ILogicTool;

public class LogicToolImpl implements ILogicTool {

    @Override
    public boolean isLogin() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // A user counts as logged in only when user info exists and loginAccountId is positive.
        if(userInfo != null && userInfo.loginAccountId > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Intent t2Login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, so
        // the flags are added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public Intent t2bind(Context context) {
        Intent intent = t2Login(context);
        // Keeps any flags t2Login added and only changes the target to Verification.
        intent.setClass(context, Verification.class);
        return intent;
    }

    @Override
    public void handleShareTask(Activity activity, String shareUrl, String numId, String outerPackageId, String assembly, String custom) {

    }

    @Override
    public Intent t2WidgetThirdIntent(Context context) {
        return null;
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public String getPhoneNumber() {

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Returns the number only when it is exactly 11 characters and not "00000000000".
        // Otherwise it returns an empty string, never null.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.mobile) && userInfo.mobile.length() == 11 && !userInfo.mobile.equals("00000000000")) {
            return userInfo.mobile;
        }
        return "";
    }
}
