package com.telmerex.imusic.controller.pay;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.cr.RingTestEnv;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 已购歌曲: the signed-in user's bought songs and albums, from the main screen by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BoughtSongsTest {

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    /** Signs 小明 in by touch unless the class's first case did, and returns the main screen's root. */
    private static View signInXiaoming(IMusicMainActivity main) throws Exception {
        View root = main.getWindow().getDecorView();
        if (!AccountRun.shows(main, "小明 ")) {
            MainScreen.tap(root, "立即登录");
            Activity login = AccountRun.started();
            ((EditText) login.findViewById(R.id.login_number)).setText("13800000001");
            ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
            MainScreen.tap(login.findViewById(R.id.login_sure));
            // 我的's header names the signed-in user, a space before the gender mark ("小明" alone is a
            // singer on the K歌 tab, shown before the sign-in's user is)
            AccountRun.waitFor(() -> login.isFinishing() && AccountRun.shows(main, "小明 "));
        }
        return root;
    }

    @Test
    public void boughtSongsAndAlbumsShowWithTheirCounts() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        // 小明's paid orders (an order of AccountCommands.order that the payment service marked paid): the song 远方的路 and the album Blue Road
        java.util.List<JSONObject> orders = AccountRun.server.state().list("orders");
        synchronized (orders) {
            for (long resId : new long[]{2002, 4402}) {
                orders.add(new JSONObject().put("outTradeNo", "alipay" + AccountRun.server.state().nextId()).put("payType", "alipay")
                        .put("loginAccountId", 1001).put("productId", "").put("resId", resId).put("price", 200).put("paid", true));
            }
        }
        View root = signInXiaoming(main);

        MainScreen.tap(root, "已购歌曲");
        Activity bought = AccountRun.started();
        AccountRun.waitFor(() -> AccountRun.shows(bought, "远方的路") && AccountRun.shows(bought, "购买的专辑"));
        MainScreen.tap(bought.getWindow().getDecorView(), "购买的专辑");
        AccountRun.waitFor(() -> AccountRun.shows(bought, "Blue Road") && AccountRun.shows(bought, "2首"));
    }

    /** Eleven bought albums: a drag to the list's end loads the eleventh once, not the first page again. */
    @Test
    public void boughtAlbumsPastAPageLoadOnce() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        java.util.List<JSONObject> orders = AccountRun.server.state().list("orders");
        java.util.List<JSONObject> added = new java.util.ArrayList<>();
        org.json.JSONArray albums = AccountRun.server.state().section("albums");
        for (int i = 0; i < 11; i++) {
            long resId = 4410 + i;
            albums.put(new JSONObject().put("resId", resId).put("resType", 44).put("resName", "专辑" + i).put("songs", new org.json.JSONArray().put(2001)));
            added.add(new JSONObject().put("outTradeNo", "alipay" + AccountRun.server.state().nextId()).put("payType", "alipay")
                    .put("loginAccountId", 1001).put("productId", "").put("resId", resId).put("price", 200).put("paid", true));
        }
        synchronized (orders) {
            orders.addAll(added);
        }
        try {
            View root = signInXiaoming(main);
            MainScreen.tap(root, "已购歌曲");
            Activity bought = AccountRun.started();
            AccountRun.waitFor(() -> AccountRun.shows(bought, "专辑0"));
            android.widget.ListView list = bought.findViewById(R.id.listview_pay_album);
            View screen = bought.getWindow().getDecorView();
            int[] at = new int[2];
            list.getLocationInWindow(at);
            // swipes to the left, each a page past the next one, bring 购买的专辑 (the last page) to the screen
            for (int swipe = 0; swipe < 2 && at[0] != 0; swipe++) {
                float mid = at[1] + list.getHeight() / 2f;
                com.telmerex.imusic.service.PlayTest.drag(screen, screen.getWidth() - 10, mid, -screen.getWidth(), mid);
                list.getLocationInWindow(at);
            }
            for (int drag = 0; drag < 3 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
                com.telmerex.imusic.service.PlayTest.drag(screen, at[0] + list.getWidth() / 2f, at[1] + list.getHeight() - 10, at[0] + list.getWidth() / 2f, at[1] + 10);
                AccountRun.settle();
            }
            AccountRun.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 10);
            AccountRun.settle();
            java.util.Set<Long> ids = new java.util.HashSet<>();
            int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
            for (int i = 0; i < rows; i++) {
                ids.add(((com.telmerex.net.imusic.element.Album) list.getAdapter().getItem(i)).resId);
            }
            assertEquals(rows, ids.size());
            assertTrue(ids.contains(4420L));
        } finally {
            synchronized (orders) {
                orders.removeAll(added);
            }
            for (int i = 0; i < 11; i++) {
                albums.remove(albums.length() - 1);
            }
        }
    }

    /** In the shipped data no one paid: 小红 and 小丽, signed in by touch, are no members and bought nothing, and 小丽's 彩铃 is not open. */
    @Test
    public void theShippedUsersHaveNothingPaid() throws Exception {
        for (String[] user : new String[][]{{"13800000002", "abcdef", "小红 "}, {"18900000004", "tele189", "小丽 "}}) {
            RingTestEnv.signOut();
            IMusicMainActivity main = AccountRun.openMain();
            View root = main.getWindow().getDecorView();
            MainScreen.tap(root, "立即登录");
            Activity login = AccountRun.started();
            ((EditText) login.findViewById(R.id.login_number)).setText(user[0]);
            ((EditText) login.findViewById(R.id.login_pwd)).setText(user[1]);
            MainScreen.tap(login.findViewById(R.id.login_sure));
            // 我的 offers the first-membership banner (the server's answer for one who never was a member) and shows no 钻石会员
            AccountRun.waitFor(() -> login.isFinishing() && AccountRun.shows(main, user[2])
                    && !LibraryRun.shown(root, R.id.home_sdv_vip_banner_image).isEmpty());
            assertFalse(AccountRun.shows(main, "钻石会员"));

            MainScreen.tap(root, "已购歌曲");
            Activity bought = AccountRun.started();
            AccountRun.waitFor(() -> AccountRun.shows(bought, "还没有购买的歌曲") && AccountRun.shows(bought, "还没有购买的专辑"));
            if (user[0].startsWith("189")) {
                // back on 我的, 我的彩铃 of a 电信 number (the app manages no other's) offers 开通彩铃
                bought.onBackPressed();
                AccountRun.waitFor(bought::isFinishing);
                MainScreen.tap(root, "我的彩铃");
                Activity ring = AccountRun.started();
                AccountRun.waitFor(() -> ring.findViewById(R.id.open_btn).isShown());
            }
        }
        RingTestEnv.signOut();
    }
}
