package com.telmerex.imusic.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An account from a third-party login has no number; Verification (opened with
 * is_first_auth, as LoginUtils does for such a new user) binds one with its SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    private JSONObject account;

    @Before
    public void thirdPartyAccountLoggedIn() throws Exception {
        AccountRun.authorize();
        // what a third-party login leaves on the server: a session whose account has no number
        account = new JSONObject().put("loginAccountId", AccountRun.server.state().nextId()).put("nickName", "QQ用户").put("type", 3).put("member", 0);
        String sessionId = com.telmerex.net.NetConfig.getStringConfig("sessionId", null);
        AccountRun.server.state().session(sessionId).user = account;
        final boolean[] done = {false};
        LoginUtils.userAuthorize(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        });
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void numberIsBoundWithItsSmsCodeAndAWrongCodeIsRefused() throws Exception {
        Intent intent = new Intent().putExtra(Verification.EXTRA_KEY_IS_FIRST_AUTH, true);
        Activity bind = Robolectric.buildActivity(Verification.class, intent).setup().get();
        type(bind, R.id.regist_phone, "13900000077");
        bind.findViewById(R.id.next_step).performClick();
        AccountRun.waitFor(() -> bind.findViewById(R.id.step2_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind.findViewById(R.id.step1_ll).getVisibility());

        bind.findViewById(R.id.registerphone_get_code).performClick();
        AccountRun.waitFor(() -> !AccountRun.server.state().list("sms:13900000077").isEmpty());
        String code = AccountRun.server.state().list("sms:13900000077").get(0).getString("code");

        type(bind, R.id.regist_verifycode, code.equals("111111") ? "222222" : "111111");
        type(bind, R.id.regist_password, "bindpw1");
        bind.findViewById(R.id.register_submit).performClick();
        AccountRun.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(bind.isFinishing());
        assertEquals("", account.optString("mobile"));

        type(bind, R.id.regist_verifycode, code);
        bind.findViewById(R.id.register_submit).performClick();
        AccountRun.waitFor(bind::isFinishing);
        assertEquals("13900000077", UserInfoManager.getInstance().getUserInfo().mobile);
        assertTrue(AccountRun.server.state().userByMobile("13900000077") == account);
    }
}
