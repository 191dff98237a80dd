package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** By touch from the 我的 page's 立即登录: a password reset ends on the login screen; a registration closes it, and the new user's 个人信息 opens and saves 所在地. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class RegisterResetTest {

    private static Activity login(IMusicMainActivity main) throws Exception {
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = AccountRun.started();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void aResetEndsOnTheLoginScreenWhereARegistrationClosesIt() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity login = login(main);
        ((EditText) login.findViewById(R.id.login_number)).setText("13000000003");
        MainScreen.tap(login.findViewById(R.id.login_forget_pwd));
        Activity find = AccountRun.started();
        assertTrue(find instanceof FindPasswordActivity);
        MainScreen.tap(find.findViewById(R.id.pwd_submit_but));
        AccountRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reset = AccountRun.started();
        assertTrue(reset instanceof PasswordReset);
        assertTrue(find.isFinishing());
        MainScreen.tap(reset.findViewById(R.id.tv_send_verify_code));
        ((EditText) reset.findViewById(R.id.pwd_verify_code)).setText(AccountRun.smsCode("13000000003"));
        ((EditText) reset.findViewById(R.id.pwd_new_pwd)).setText("Qw8#rt5z");
        MainScreen.tap(reset.findViewById(R.id.pwd_submit_but));
        AccountRun.waitFor(reset::isFinishing);
        assertEquals("Qw8#rt5z", AccountRun.server.state().userByMobile("13000000003").getString("password"));
        // no second login screen: the one below comes back
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        // 快速注册 there: the new account is logged in and the login screen closes
        MainScreen.tap(login.findViewById(R.id.login_register));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity register = AccountRun.started();
        AccountRun.register(register, "13900000019", "secret9");
        assertTrue(UserInfoManager.getInstance().isLogin());
        // the registration's result reaches the login screen, as Android hands it back
        shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());

        // 我的 → the new user's picture: 个人信息 opens with the number verified (its SMS code did so), and
        // 所在地 lists the server's provinces; the place picked (the first, 北京) is saved and shown
        RecyclerView mine = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("my photo", () -> mine.findViewById(R.id.home_login_photo) != null && mine.findViewById(R.id.home_login_photo).isShown());
        LibraryRun.touch(mine.findViewById(R.id.home_login_photo));
        FullActivity full = (FullActivity) LibraryRun.started();
        View info = LibraryRun.fragment(full, LoginUserInfoFragment.class).getView();
        assertTrue(LibraryRun.texts(info).contains("已验证"));
        LibraryRun.touch(info.findViewById(R.id.login_info_city_layout));
        LibraryRun.inDialog("确定");
        JSONObject user = AccountRun.server.state().userByMobile("13900000019");
        LibraryRun.await("place shown", () -> LibraryRun.texts(info).contains("北京北京"));
        assertEquals("北京", user.getString("province"));
        assertEquals("北京", user.getString("city"));
    }
}
