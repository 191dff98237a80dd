package com.telmerex.imusic.controller.vip;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.After;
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
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class VipPaymentTest {

    @After
    public void unpaidAgain() {
        PayTask.setResultStatusForTest("6001");
    }

    /**
     * From the main screen, logged in, the header's VIP button opens the VIP screen; the second
     * product (a year) is chosen, then Alipay (the first pay) and "确认支付" are tapped.
     */
    private static Activity payForAYear() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        MainScreen.tap(main.findViewById(R.id.vip_tv));
        Activity vip = AccountRun.started();
        assertTrue(vip instanceof VipPaymentActivity);
        AccountRun.waitFor(() -> AccountRun.shows(vip, "VIP会员一年"));
        MainScreen.tap(vip.getWindow().getDecorView(), "VIP会员一年");
        assertTrue(AccountRun.shows(vip, "应付金额150元，请选择付款方式"));
        MainScreen.tap(vip.findViewById(R.id.vip_payment_ensure_pay_btn));
        return vip;
    }

    private static List<JSONObject> orders() {
        return AccountRun.server.state().list("orders");
    }

    @Test
    public void unpaidOrderLeavesTheUserWithoutMembership() throws Exception {
        payForAYear();
        AccountRun.waitFor(() -> ShadowToast.showedToast("取消支付"));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals("vip_year", order.getString("productId"));
        assertEquals(15000, order.getInt("price"));
        assertFalse(order.getBoolean("paid"));
        assertEquals(0, AccountRun.server.state().userByMobile("13800000001").getInt("member"));
    }

    @Test
    public void aPaymentTheServerHasNoRecordOfIsRefused() throws Exception {
        PayTask.setResultStatusForTest("9000"); // the client claims success
        payForAYear();
        AccountRun.waitFor(() -> ShadowToast.showedToast("订单未支付"));
        assertEquals(0, AccountRun.server.state().userByMobile("13800000001").getInt("member"));
        assertTrue(UserInfoManager.getInstance().getMemberType() < UserInfoManager.MEMBER_DIAMOND);
    }

    /** A member's header VIP button opens 会员专属专区: the page that the server's config names, which the server serves (last: the app keeps its membership). */
    @Test
    public void whenAMemberTheHeaderOpensTheMemberAreaPage() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        AccountRun.server.state().userByMobile("13800000002").put("member", 1); // 小红, a member as a paid VIP order leaves her
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000002", "abcdef", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().getMemberType() != 0);
        MainScreen.tap(main.findViewById(R.id.vip_tv));
        Activity area = AccountRun.started();
        android.webkit.WebView web = null;
        for (android.view.View v : AccountRun.all(area.getWindow().getDecorView())) {
            web = v instanceof android.webkit.WebView ? (android.webkit.WebView) v : web;
        }
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AccountRun.server.baseUrl() + "/vip/privileges?from=app&md5Session="));
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("无损音质下载"));
        }
    }

    /**
     * A song sold only by purchase: its 下载 answers 单曲购买, which opens the song payment; paid
     * with 翼支付, the payment app answers the screen unpaid and the order stays unpaid.
     */
    @Test
    public void aPaidSongsYipayOrderStaysUnpaid() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        android.view.View ranking = com.telmerex.iting.musiclib.LibraryRun.rankingSongs(main);
        assertEquals("Quiet Night", ((android.widget.TextView) com.telmerex.iting.musiclib.LibraryRun.shown(ranking, R.id.txtsong).get(0)).getText().toString());
        com.telmerex.iting.musiclib.LibraryRun.touch(com.telmerex.iting.musiclib.LibraryRun.shown(ranking, R.id.imgmore).get(0));
        com.telmerex.iting.musiclib.LibraryRun.inDialog("下载");
        com.telmerex.iting.musiclib.LibraryRun.inDialog("单曲购买 ¥2.00");
        Activity pay = AccountRun.started();
        assertTrue(pay instanceof SongPaymentActivity);
        AccountRun.waitFor(() -> AccountRun.shows(pay, "Quiet Night") && AccountRun.shows(pay, "翼支付"));
        MainScreen.tap(pay.getWindow().getDecorView(), "翼支付");
        MainScreen.tap(pay.findViewById(R.id.vip_payment_ensure_pay_btn));
        AccountRun.waitFor(() -> ShadowToast.showedToast("取消支付"));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals(2004, order.getLong("resId"));
        assertEquals("yipay", order.getString("payType"));
        assertFalse(order.getBoolean("paid"));
    }
}
