package com.telmerex.imusic.controller.zeroflowpackage;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the start as a new user (its own class: ZeroFlowPackageTest leaves a user logged in):
 * a newly registered Unicom number reaches the Unicom package from 免流量, whose order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class NewUnicomUserTest {
    @Test
    public void newUnicomNumberOrdersTheUnicomPackageUnpaid() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        MainScreen.tap(AccountRun.started().findViewById(R.id.login_register));
        AccountRun.register(AccountRun.started(), "15500000021", "secret9");

        MainScreen.tap(main.getWindow().getDecorView(), "免流量");
        Activity page = AccountRun.started();
        assertEquals("联通用户", ((TextView) page.findViewById(R.id.tv_opertor_user)).getText().toString());
        MainScreen.tap(page.findViewById(R.id.ll_order_flow_package));
        Activity order = AccountRun.started();
        ((EditText) order.findViewById(R.id.et_input_phone_num)).setText("15500000021");
        MainScreen.tap(order.findViewById(R.id.tv_send_verify_code));
        ((EditText) order.findViewById(R.id.et_input_verify_code)).setText(AccountRun.smsCode("15500000021"));
        MainScreen.tap(order.findViewById(R.id.btn_activate_at_once));
        MainScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未支付"));
        assertTrue(AccountRun.server.state().list("orders").stream().anyMatch(o -> "15500000021".equals(o.optString("callNumber")) && !o.optBoolean("paid")));
    }
}
