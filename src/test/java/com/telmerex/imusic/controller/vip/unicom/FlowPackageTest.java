package com.telmerex.imusic.controller.vip.unicom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Unicom user opens the free-data package from the home entry and orders it with an SMS
 * code; a wrong code is refused and the operator's billing answers unpaid, so the package stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowPackageTest {

    @Before
    public void unicomUserLoggedIn() throws Exception {
        AccountRun.authorize();
        final boolean[] done = {false};
        LoginUtils.login(Robolectric.buildActivity(Activity.class).setup().get(), "13000000003", "unicom3", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        AccountRun.settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void order(Activity page, String code) throws Exception {
        ((EditText) page.findViewById(R.id.et_input_verify_code)).setText(code);
        page.findViewById(R.id.btn_activate_at_once).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void packageOrderedWithTheSmsCodeStaysUnpaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.jumpToUnicomActivateFlowPackageAct(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UnicomFlowPackageDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        Activity description = Robolectric.buildActivity(UnicomFlowPackageDescriptionActivity.class, intent).setup().get();
        assertEquals("联通用户", ((TextView) description.findViewById(R.id.tv_opertor_user)).getText().toString());

        description.findViewById(R.id.ll_order_flow_package).performClick();
        intent = shadowOf(description).getNextStartedActivityForResult().intent;
        assertEquals(UnicomOrderFlowPackageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UnicomOrderFlowPackageActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_input_phone_num)).setText("13000000003");
        page.findViewById(R.id.tv_send_verify_code).performClick();
        AccountRun.waitFor(() -> ShadowToast.showedToast("发送验证码成功"));
        String code = AccountRun.server.state().list("sms:13000000003").get(0).getString("code");

        order(page, code.equals("111111") ? "222222" : "111111");
        AccountRun.waitFor(() -> ShadowToast.showedToast("验证码错误"));

        order(page, code);
        AccountRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未支付"));
        assertFalse(page.isFinishing());
        assertEquals("0", String.valueOf(NetConfig.getConfig("subFlag")));
        assertTrue(AccountRun.server.state().list("orders").stream().anyMatch(o -> "13000000003".equals(o.optString("callNumber")) && !o.optBoolean("paid")));
    }
}
