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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP screen orders a member product; the payment stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class VipPaymentTest {

    @After
    public void unpaidAgain() {
        PayTask.setResultStatusForTest("6001");
        com.telmerex.net.NetConfig.setConfig("baoyueVipPid", null, false); // monthlyYipayOrdersReplyClosesTheProgressDialog's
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

    /** With the config naming VIP会员包月 the monthly product, its 翼支付 order's reply closes the progress dialog; the order stays unpaid. */
    @Test
    public void monthlyYipayOrdersReplyClosesTheProgressDialog() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        com.telmerex.net.NetConfig.setConfig("baoyueVipPid", "vip_month", false);
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        MainScreen.tap(main.findViewById(R.id.vip_tv));
        Activity vip = AccountRun.started();
        AccountRun.waitFor(() -> AccountRun.shows(vip, "VIP会员包月"));
        MainScreen.tap(vip.getWindow().getDecorView(), "VIP会员包月");
        MainScreen.tap(vip.getWindow().getDecorView(), "翼支付");
        int before = orders().size();
        MainScreen.tap(vip.findViewById(R.id.vip_payment_ensure_pay_btn));
        AccountRun.waitFor(() -> orders().size() > before);
        AccountRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.telmerex.imusic.dialog.DialogManager.LocalProgressDialog && d.isShowing()));
        JSONObject order = orders().get(orders().size() - 1);
        assertEquals("vip_month", order.getString("productId"));
        assertEquals("yipay", order.getString("payType"));
        assertFalse(order.getBoolean("paid"));
        assertEquals(0, AccountRun.server.state().userByMobile("13800000001").getInt("member"));
    }

    /**
     * Signed in, 我的's 普通会员 opens 会员专属专区: the page that the server's config names, as the
     * server serves it, with the caller's order link. The link is handed to the page as a tap in it
     * does (Robolectric's WebView draws no HTML).
     */
    private static android.app.Dialog memberAreaLink(String mobile, String password, String link, java.util.function.Predicate<android.app.Dialog> asks) throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        final boolean[] done = {false};
        LoginUtils.login(main, mobile, password, ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin()
                && (UserInfoManager.getInstance().getMemberType() != 0) == (AccountRun.server.state().userByMobile(mobile).optInt("member") == 1));
        MainScreen.tap(main.findViewById(R.id.vip_tv));
        Activity area = AccountRun.started();
        android.webkit.WebView web = null;
        for (android.view.View v : AccountRun.all(area.getWindow().getDecorView())) {
            web = v instanceof android.webkit.WebView ? (android.webkit.WebView) v : web;
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AccountRun.server.baseUrl() + "/vip/privileges?from=app&md5Session="));
        String page;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        assertTrue(page.contains("无损音质下载"));
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + link + "</a>").matcher(page);
        assertTrue(page, a.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a.group(1).replace("&amp;", "&"));
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && asks.test(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    /** 小丽, a 电信 non-member: the page's 开通VIP会员 asks the verify code; the operator bills the order, which stays unpaid. */
    @Test
    public void aNonMembersMemberAreaOrdersByTheVerifyCodeUnpaid() throws Exception {
        android.app.Dialog order = memberAreaLink("18900000004", "tele189", "开通VIP会员", d -> d.findViewById(R.id.sendedt) != null);
        MainScreen.tap(order.findViewById(R.id.sendBtn));
        ((android.widget.EditText) order.findViewById(R.id.sendedt)).setText(AccountRun.smsCode("18900000004"));
        MainScreen.tap(order.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> ShadowToast.showedToast("VIP会员需支付，尚未支付，开通未完成"));
        assertFalse(orders().get(orders().size() - 1).getBoolean("paid"));
        assertEquals(0, AccountRun.server.state().userByMobile("18900000004").getInt("member"));
    }

    /** 小红, a member as a paid VIP order leaves her: the page's 退订VIP会员, confirmed, ends her membership (last, as the app keeps the membership it saw). */
    @Test
    public void whenAMemberTheMemberAreaEndsTheMembership() throws Exception {
        AccountRun.server.state().userByMobile("13800000002").put("member", 1);
        android.app.Dialog confirm = memberAreaLink("13800000002", "abcdef", "退订VIP会员", d -> AccountRun.all(d.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals("确定退订会员？")));
        MainScreen.tap(confirm.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        MainScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> AccountRun.server.state().userByMobile("13800000002").optInt("member") == 0);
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
