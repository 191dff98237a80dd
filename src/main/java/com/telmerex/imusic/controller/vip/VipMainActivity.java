/*
 * Opens the VIP screen that fits the current user. A user who is not logged in gets the login
 * screen, and a logged-in non-member whose mobileSource is non-zero gets VipPaymentActivity.
 * Everyone else gets the member web page in a full-screen fragment. The shorter entry points call
 * the three-argument startVipActivity, which decides from UserInfoManager's state at the moment of
 * the call.
 */
package com.telmerex.imusic.controller.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.Activity_VipWebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.SecurityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VipMainActivity extends FullActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 跳转到VIP主界面或VIP开通界面
     */
    public static void startVipActivity(Context context, String flag) {
        startVipActivity(context, flag, null);
    }

    /** The same, handing the member area an iting link (dzmember, tdmember, thirddzmember) that its page then does. */
    public static void startVipActivity(Context context, String flag, String link) {
        if (PatchProxy.proxy(new Object[]{context, flag}, null, changeQuickRedirect, true, 13405, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // Logged out means no user, a null id or an id of 0 or below. The intents carry
        // FLAG_ACTIVITY_NEW_TASK because the context need not be an Activity.
        if (user == null || user.loginAccountId == null || user.loginAccountId <= 0) {
            AppUtils.showToast(context, "您还未登录，请先登录");
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
            return;
        }
        // Only member type 0 combined with a non-zero mobileSource goes to sign-up; any other
        // combination reaches the web page.
        if (user.loginAccountId > 0 && user.mobileSource != 0
                && UserInfoManager.getInstance().getMemberType() == 0) {
            //跳转到VIP开通界面
            Intent intent = new Intent(context, VipPaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // The address comes from the memberPrevilegeH5 config value, falling back to a built-in
        // one that carries the sid config value. md5Session, the MD5 of the stored sessionId, is
        // then joined on with "&", which expects a query to be present already, as in the default.
        String url = NetConfig.getStringConfig("memberPrevilegeH5", "http://m.portal.example/hd/memvipinfo4app?sid=" + NetConfig.getIntConfig("sid", 0));
        String urlMd5 = SecurityUtil.getMD5(NetConfig.getStringConfig("sessionId", ""));
        url = url + "&md5Session=" + urlMd5;
        // The page opens as an Activity_VipWebViewPage fragment that gets the url, a display name
        // and the link as arguments.
        BaseFragment web = new Activity_VipWebViewPage();
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("name", "会员专属专区");
        data.putString("link", link);
        web.setArguments(data);
        startFullActivity(context, web, true);
    }

    /**
     * 显示会员信息: the member area for a member, sign-up or login otherwise
     */
    public static void startVipActivityToShowMemberInfo(Context context) {
        startVipActivity(context, null);
    }
}
