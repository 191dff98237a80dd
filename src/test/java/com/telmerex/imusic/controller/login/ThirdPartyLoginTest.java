package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fenberen.common.R;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login with QQ or Weibo. The client app (here the test) answers the SDK's request; the app
 * then logs in that user's account on the server, a new one (without a number) going on to
 * Verification to bind a number.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ThirdPartyLoginTest {

    @org.junit.After
    public void logout() throws Exception {
        final boolean[] done = {false};
        LoginUtils.logout(RuntimeEnvironment.getApplication(), UserInfoManager.getInstance().getUserInfo(), ok -> done[0] = true, false);
        AccountRun.waitFor(() -> done[0]);
    }

    /**
     * From the main screen's 立即登录, the login screen's button for the client app (installed on
     * the device) is tapped; the
     * client's answer comes back to the screen, which closes once the app has logged in.
     */
    private static Activity signIn(int button, String clientPackage, Intent answer) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = clientPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        IMusicMainActivity main = AccountRun.openMain();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = AccountRun.started();
        MainScreen.tap(login.findViewById(button));
        Intent toClient = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(clientPackage, toClient.getComponent().getPackageName());
        shadowOf(login).receiveResult(toClient, Activity.RESULT_OK, answer);
        AccountRun.waitFor(login::isFinishing);
        assertTrue(UserInfoManager.getInstance().isLogin());
        return login;
    }

    @Test
    public void newQQUserIsLoggedInAndAskedToBindANumber() throws Exception {
        JSONObject answer = new JSONObject().put("openid", "QQOPENID42").put("access_token", "qqtoken").put("expires_in", "7776000");
        Activity login = signIn(R.id.login_qq, "com.tencent.mobileqq", new Intent().putExtra("key_response", answer.toString()));
        assertEquals("QQOPENID42", UserInfoManager.getInstance().getUserInfo().userAccount);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Verification.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Verification.EXTRA_KEY_IS_FIRST_AUTH, false));
    }

    @Test
    public void weiboUserIsLoggedInWithTheAccountOfItsUid() throws Exception {
        signIn(R.id.login_sina, "com.sina.weibo",
                new Intent().putExtra("access_token", "wbtoken").putExtra("uid", "5550001").putExtra("expires_in", "86400"));
        assertEquals("5550001", UserInfoManager.getInstance().getUserInfo().userAccount);
        assertEquals(Integer.valueOf(4), UserInfoManager.getInstance().getUserInfo().type);
    }

    @Test
    public void qqLoginAfterACancelledWeiboLoginLogsIn() throws Exception {
        for (String client : new String[]{"com.sina.weibo", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        IMusicMainActivity main = AccountRun.openMain();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = AccountRun.started();
        MainScreen.tap(login.findViewById(R.id.login_sina));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the screen's double-tap guard
        MainScreen.tap(login.findViewById(R.id.login_qq));
        JSONObject answer = new JSONObject().put("openid", "QQOPENID43").put("access_token", "qqtoken").put("expires_in", "7776000");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", answer.toString()));
        AccountRun.waitFor(login::isFinishing);
        assertEquals("QQOPENID43", UserInfoManager.getInstance().getUserInfo().userAccount);
    }
}
