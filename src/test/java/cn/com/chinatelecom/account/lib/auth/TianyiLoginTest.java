package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.chinatelecom.account.server.SignInServer;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.UserInfoManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** From the main screen, 立即登录 → 天翼 → the operator's page → 确认: refused off the operator's network, then signed in as a new user named after its id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class TianyiLoginTest {
    private static SignInServer signIn;

    @BeforeClass
    public static void servers() throws Exception {
        MainScreen.startServer();
        signIn = MainScreen.signIn();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @SuppressWarnings("unchecked")
    private static Activity next() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** On the login screen: 天翼, then 确认 on the operator's page once it shows what it was told. */
    private static void confirmOnOperatorPage(Activity login, String shown) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a person's pause between taps
        MainScreen.tap(login.findViewById(R.id.login_tianyi));
        Activity page = next();
        AccountRun.waitFor(() -> shows(page.getWindow().getDecorView(), shown));
        MainScreen.tap(page.getWindow().getDecorView(), "确认");
        AccountRun.waitFor(page::isFinishing);
    }

    @Test
    public void tianyiSignInIsRefusedOffTheOperatorsNetworkAndGoesThroughOnIt() throws Exception {
        Activity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = next();

        signIn.setLine(null);
        confirmOnOperatorPage(login, "未能获取本机号码");
        AccountRun.waitFor(() -> ShadowToast.showedToast("登录认证失败"));
        assertFalse(UserInfoManager.getInstance().isLogin());

        signIn.setLine("18900001111");
        confirmOnOperatorPage(login, "189****1111");
        AccountRun.waitFor(() -> UserInfoManager.getInstance().isLogin() && login.isFinishing()
                && shows(main.getWindow().getDecorView(), UserInfoManager.getInstance().getUserInfo().nickName));
        // the new user is named after its own id
        assertEquals("用户" + UserInfoManager.getInstance().getUserInfo().loginAccountId, UserInfoManager.getInstance().getUserInfo().nickName);
    }
}
