package com.telmerex.imusic.controller.vip;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38: the VIP screen orders a member product; the payment stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPaymentTest {

    @Before
    public void loggedIn() throws Exception {
        AccountRun.authorize();
        final boolean[] done = {false};
        LoginUtils.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
    }

    @After
    public void unpaidAgain() {
        PayTask.setResultStatusForTest("6001");
    }

    /** The VIP screen from the menu's entry, its products and pays loaded, Alipay chosen and "pay" pressed. */
    private static Activity payWithAlipay() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipMainActivity.startVipActivity(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VipPaymentActivity.class.getName(), intent.getComponent().getClassName());
        Activity vip = Robolectric.buildActivity(VipPaymentActivity.class, intent).setup().get();
        LinearLayout pays = vip.findViewById(R.id.vip_payment_pays_container_layout);
        AccountRun.waitFor(() -> pays.getChildCount() > 0);
        pays.getChildAt(0).performClick(); // 支付宝
        vip.findViewById(R.id.vip_payment_ensure_pay_btn).performClick();
        return vip;
    }

    private static List<JSONObject> orders() {
        return AccountRun.server.state().list("orders");
    }

    @Test
    public void unpaidOrderLeavesTheUserWithoutMembership() throws Exception {
        int before = orders().size();
        payWithAlipay();
        AccountRun.waitFor(() -> ShadowToast.showedToast("取消支付"));
        assertEquals(before + 1, orders().size());
        JSONObject order = orders().get(before);
        assertEquals("vip_month", order.getString("productId"));
        assertFalse(order.getBoolean("paid"));
        assertEquals(0, AccountRun.server.state().userByMobile("13800000001").getInt("member"));
    }

    @Test
    public void aPaymentTheServerHasNoRecordOfIsRefused() throws Exception {
        PayTask.setResultStatusForTest("9000"); // the client claims success
        payWithAlipay();
        AccountRun.waitFor(() -> ShadowToast.showedToast("订单未支付"));
        assertEquals(0, AccountRun.server.state().userByMobile("13800000001").getInt("member"));
        assertTrue(UserInfoManager.getInstance().getMemberType() < UserInfoManager.MEMBER_DIAMOND);
    }
}
