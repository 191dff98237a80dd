package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.registerlogin.JumpLogin;
import com.telmerex.imusic.service.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by password or by SMS code, logout, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class LoginTest {

    /** The screen that JumpLogin (and every "please log in" path) opens. */
    private static Activity openLogin() throws Exception {
        AccountRun.authorize();
        Activity jump = Robolectric.buildActivity(JumpLogin.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(jump.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginFromTheMainScreenShowsTheUserThenLogoutFromSettings() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = AccountRun.started();
        type(login, R.id.login_number, "13800000001");
        type(login, R.id.login_pwd, "123456");
        MainScreen.tap(login.findViewById(R.id.login_sure));
        // 我的's header names the signed-in user, a space before the gender mark ("小明" alone is a
        // singer on the K歌 tab, shown before the sign-in's user is)
        AccountRun.waitFor(() -> login.isFinishing() && AccountRun.shows(main, "小明 "));
        assertEquals(Long.valueOf(1001), UserInfoManager.getInstance().getUserInfo().loginAccountId);

        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.login_info_exit)));
        AccountRun.waitFor(() -> settings.isFinishing() && !UserInfoManager.getInstance().isLogin() && AccountRun.shows(main, "未登录"));
    }

    @Test
    public void aLoginSentWhileTheLastOneReauthorisesWaitsForItAndGoesThrough() throws Exception {
        AccountRun.authorize();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] second = {false};
        LoginUtils.login(host, "13800000001", "123456", ok ->
                // runs once the first login's answer has sent its re-authorisation, before that answers
                new Handler(Looper.getMainLooper()).post(() ->
                        LoginUtils.login(host, "18900000004", "tele189", ok2 -> second[0] = ok2)));
        AccountRun.waitFor(() -> second[0]
                && Long.valueOf(1004).equals(UserInfoManager.getInstance().getUserInfo().loginAccountId));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_number, "13800000001");
        type(login, R.id.login_pwd, "654321");
        MainScreen.tap(login.findViewById(R.id.login_sure));
        AccountRun.waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        AccountRun.settle();
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerBySmsCodeRefusesAWrongCode() throws Exception {
        Activity login = openLogin();
        MainScreen.tap(login.findViewById(R.id.login_register));
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(RegisterUser.class, next).setup().get();
        type(register, R.id.register_phone, "13900000009");
        MainScreen.tap(register.findViewById(R.id.register_get_code));
        AccountRun.waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        String code = AccountRun.smsCode("13900000009");

        type(register, R.id.register_code, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.register_password, "secret9");
        MainScreen.tap(register.findViewById(R.id.register_submit));
        AccountRun.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertFalse(register.isFinishing());

        type(register, R.id.register_code, code);
        MainScreen.tap(register.findViewById(R.id.register_submit));
        AccountRun.waitFor(register::isFinishing);
        assertTrue(UserInfoManager.getInstance().isLogin());
        assertEquals("13900000009", UserInfoManager.getInstance().getUserInfo().mobile);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeOnlyOnce() throws Exception {
        Activity login = openLogin();
        type(login, R.id.login_number, "13800000002");
        MainScreen.tap(login.findViewById(R.id.login_forget_pwd));
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class, next).setup().get();
        type(find, R.id.pwd_number, "13800000002");
        MainScreen.tap(find.findViewById(R.id.pwd_submit_but));
        AccountRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PasswordReset.class.getName(), resetIntent.getComponent().getClassName());

        Activity reset = Robolectric.buildActivity(PasswordReset.class, resetIntent).setup().get();
        MainScreen.tap(reset.findViewById(R.id.tv_send_verify_code));
        AccountRun.waitFor(() -> ShadowToast.showedToast("获取验证码成功"));
        String code = AccountRun.smsCode("13800000002");
        type(reset, R.id.pwd_verify_code, code);
        type(reset, R.id.pwd_new_pwd, "Qw8#rt5y");
        MainScreen.tap(reset.findViewById(R.id.pwd_submit_but));
        AccountRun.waitFor(() -> ShadowToast.showedToast("修改密码成功"));
        assertEquals("Qw8#rt5y", AccountRun.server.state().userByMobile("13800000002").getString("password"));

        // the code is used up: a second reset with it is refused and the password stays
        type(reset, R.id.pwd_new_pwd, "Zx9$cv6b");
        MainScreen.tap(reset.findViewById(R.id.pwd_submit_but));
        AccountRun.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertEquals("Qw8#rt5y", AccountRun.server.state().userByMobile("13800000002").getString("password"));
    }
}
