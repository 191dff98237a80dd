package com.telmerex.imusic.cr;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ring-back tone service of the signed-in operator number, from the main screen by
 * touch: 我的彩铃 lists its rings, plays one, sets the play mode and the default ring, deletes a ring, shows
 * the order history; with the service closed, the present pages' 设彩铃 answers 您尚未开通彩铃功能 and orders nothing;
 * 彩铃专区 orders a ring (billing answers unpaid, 确定 closes the answer); opening the service with
 * its SMS code (a wrong one refused; unpaid); another operator's number (联通, 移动) orders a ring from a
 * present page (彩铃新用户福利领取, 设为来电铃声) on 彩铃订购 with its SMS code (a wrong one refused; unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MyColorRingTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    private static JSONObject service(String mobile) {
        return MainScreen.server().state().list("cr_service:" + mobile).get(0);
    }

    /** Opens the menu of the list row showing this text and taps the menu's entry. */
    private static void menu(View list, String row, String entry) throws Exception {
        View view = RingTestEnv.row((ListView) list, row);
        Thread.sleep(600); // the screens drop taps within 500 ms of the last one
        MainScreen.tap(view.findViewById(R.id.item_right_icon));
        RingTestEnv.until("the menu", () -> RingTestEnv.dialog() != null);
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), entry);
    }

    @Test
    public void listsPlaysSetsPlayModeDefaultDeletesAndShowsHistory() throws Exception {
        // 小丽's paid orders as they leave the server: the service open, 晨光 (the default) and Blue Road owned, each in her order history
        JSONObject paid = RingTestEnv.openService(MainScreen.server().state(), "18900000004", null).put("defaultResId", 7001);
        for (Object[] order : new Object[][]{{7001, "2026-11-02"}, {7002, "2026-11-20"}}) {
            paid.getJSONArray("owned").put(new JSONObject().put("resId", order[0]).put("orderTime", order[1]));
            MainScreen.server().state().list("cr_history:18900000004").add(new JSONObject().put("resId", order[0]).put("orderDate", order[1]));
        }
        IMusicMainActivity main = RingTestEnv.signIn("18900000004", "tele189");
        RingTestEnv.touch(main.getWindow().getDecorView(), "我的彩铃");
        Activity mine = RingTestEnv.next();
        View list = mine.findViewById(R.id.cringlist);
        RingTestEnv.until("the rings", mine, () -> RingTestEnv.row((ListView) list, "晨光(彩铃版)") != null
                && RingTestEnv.row((ListView) list, "Blue Road (ring)") != null);
        assertTrue(RingTestEnv.texts(mine).contains("189 **** 0004"));

        // a tapped ring plays from the address that get_ring_url gives
        Thread.sleep(600);
        MainScreen.tap(RingTestEnv.row((ListView) list, "Blue Road (ring)"));
        RingTestEnv.until("Blue Road playing", mine, () -> CRPlayer.getInstance().GetPlayStatus() && CRPlayer.getInstance().getResId() == 7002);

        Thread.sleep(600);
        RingTestEnv.touch(mine.getWindow().getDecorView(), "随机播放");
        RingTestEnv.until("random mode", mine, () -> mine.findViewById(R.id.mycr_suiji_gou).isShown());
        assertEquals(2, service("18900000004").getInt("playmode"));

        menu(list, "Blue Road (ring)", "设为默认");
        RingTestEnv.until("Blue Road the default", mine, () -> service("18900000004").optLong("defaultResId") == 7002
                && RingTestEnv.texts(mine.findViewById(R.id.defaultringlist)).contains("Blue Road (ring)"));

        menu(list, "晨光(彩铃版)", "删除");
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "确定");
        RingTestEnv.until("晨光 deleted", mine, () -> ((ListView) list).getCount() == 1
                && RingTestEnv.row((ListView) list, "晨光(彩铃版)") == null);
        assertEquals(1, service("18900000004").getJSONArray("owned").length());

        // the order history keeps both orders
        RingTestEnv.touch(mine.getWindow().getDecorView(), "订购历史");
        Activity history = RingTestEnv.next();
        RingTestEnv.until("the orders", history, () -> RingTestEnv.texts(history).containsAll(
                List.of("晨光(彩铃版)", "订购日期：2026-11-02", "Blue Road (ring)", "订购日期：2026-11-20")));
    }

    @Test
    public void aStoredModeOfNeitherSwitchesToRandomAndFixedShowsTheDefaultAgain() throws Exception {
        // 小丽 (the server anew) owns 晨光, her default; her stored play mode is neither 1 nor 2, so 固定播放 shows checked
        MainScreen.stopServer();
        MainScreen.startServer();
        JSONObject paid = RingTestEnv.openService(MainScreen.server().state(), "18900000004", null).put("defaultResId", 7001).put("playmode", 0);
        paid.getJSONArray("owned").put(new JSONObject().put("resId", 7001).put("orderTime", "2026-11-02"));
        IMusicMainActivity main = RingTestEnv.signIn("18900000004", "tele189");
        RingTestEnv.touch(main.getWindow().getDecorView(), "我的彩铃");
        Activity mine = RingTestEnv.next();
        View defaults = mine.findViewById(R.id.defaultringlist);
        RingTestEnv.until("the default ring", mine, () -> RingTestEnv.texts(defaults).contains("晨光(彩铃版)"));

        Thread.sleep(600);
        RingTestEnv.touch(mine.getWindow().getDecorView(), "随机播放");
        RingTestEnv.until("random mode", mine, () -> mine.findViewById(R.id.mycr_suiji_gou).isShown());
        assertEquals(2, service("18900000004").getInt("playmode"));
        assertFalse(defaults.isShown());

        // back to fixed: the default ring shows again
        Thread.sleep(600);
        RingTestEnv.touch(mine.getWindow().getDecorView(), "固定播放");
        RingTestEnv.until("fixed mode", mine, () -> mine.findViewById(R.id.mycr_guding_gou).isShown());
        assertEquals(1, service("18900000004").getInt("playmode"));
        assertTrue(RingTestEnv.texts(defaults).contains("晨光(彩铃版)"));
    }

    @Test
    public void theRingZonesHotTabShowsTheTappedRingPlaying() throws Exception {
        // 音乐库 → 彩铃专区 → 热门: a tapped ring plays and its row shows the pause icon
        IMusicMainActivity main = RingTestEnv.signIn("18900000004", "tele189");
        RingTestEnv.touch(main.getWindow().getDecorView(), "音乐库");
        RingTestEnv.until("the music library", main, () -> RingTestEnv.drawn(main) && RingTestEnv.onScreen(main.getWindow().getDecorView(), "排行"));
        MainScreen.tap(RingTestEnv.scrollTo(main.getWindow().getDecorView(), "免费彩铃"));
        Activity zone = RingTestEnv.next();
        RingTestEnv.until("the tabs", zone, () -> RingTestEnv.onScreen(zone.getWindow().getDecorView(), "热门"));
        RingTestEnv.touch(zone.getWindow().getDecorView(), "热门");
        android.support.v4.view.ViewPager pager = zone.findViewById(R.id.cr_ringindex_viewpager);
        RingTestEnv.until("the hot rings", zone, () -> RingTestEnv.drawn(zone) && pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth()
                && RingTestEnv.onScreen(zone.getWindow().getDecorView(), "远方的路(彩铃版)"));
        RingTestEnv.touch(zone.getWindow().getDecorView(), "远方的路(彩铃版)");
        RingTestEnv.until("远方的路 playing, its row showing pause", zone, () -> CRPlayer.getInstance().GetPlayStatus()
                && CRPlayer.getInstance().getResId() == 7003 && RingTestEnv.all(zone.getWindow().getDecorView()).stream()
                .anyMatch(view -> view instanceof ListView && view.getGlobalVisibleRect(new android.graphics.Rect())
                        && RingTestEnv.row((ListView) view, "远方的路(彩铃版)") != null
                        && shadowOf(((android.widget.ImageView) RingTestEnv.row((ListView) view, "远方的路(彩铃版)").findViewById(R.id.roundBar4))
                        .getDrawable()).getCreatedFromResId() == R.drawable.ic_cr_pause));
    }

    @Test
    public void aClosedServiceAnswersSoOnThePresentPagesAndAnOpenOneOrdersUnpaidInTheRingZone() throws Exception {
        // 小丽 with the shipped data (the server anew: this class's other tests open her service), her 彩铃 closed: a row's 设彩铃
        // on either present page answers so in the service's dialog, whose 确定 closes it, and orders nothing
        MainScreen.stopServer();
        MainScreen.startServer();
        IMusicMainActivity main = RingTestEnv.signIn("18900000004", "tele189");
        for (String link : new String[]{"iting://present?action=crbt_present_page&resId=7003", "iting://present?action=ringtong_present_page&resId=7002"}) {
            RingTestEnv.link(main, link);
            Activity present = RingTestEnv.next();
            RingTestEnv.until("the rings", present, () -> RingTestEnv.drawn(present) && RingTestEnv.onScreen(present.getWindow().getDecorView(), "晨光(彩铃版)"));
            RingTestEnv.touch(present.getWindow().getDecorView(), "设彩铃");
            RingTestEnv.until("the answer", present, () -> RingTestEnv.dialog() != null
                    && RingTestEnv.texts(RingTestEnv.dialog().getWindow().getDecorView()).contains("您尚未开通彩铃功能"));
            RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "确    定");
            RingTestEnv.until("the answer closed", present, () -> RingTestEnv.dialog() == null);
            present.finish();
        }
        assertTrue(MainScreen.server().state().list("cr_orders:18900000004").isEmpty());

        // 音乐库 → 彩铃专区 → 免费彩铃: ordering a ring the number lacks is billed and stays unpaid (小丽's service open by her paid order)
        RingTestEnv.openService(MainScreen.server().state(), "18900000004", null);
        RingTestEnv.touch(main.getWindow().getDecorView(), "音乐库");
        RingTestEnv.until("the music library", main, () -> RingTestEnv.drawn(main) && RingTestEnv.onScreen(main.getWindow().getDecorView(), "排行"));
        MainScreen.tap(RingTestEnv.scrollTo(main.getWindow().getDecorView(), "免费彩铃"));
        Activity zone = RingTestEnv.next();
        ListView[] free = new ListView[1];
        RingTestEnv.until("the free rings", zone, () -> {
            for (View view : RingTestEnv.all(zone.getWindow().getDecorView())) {
                if (view instanceof ListView && view.getGlobalVisibleRect(new android.graphics.Rect())
                        && RingTestEnv.row((ListView) view, "远方的路(彩铃版)") != null) {
                    free[0] = (ListView) view;
                }
            }
            return free[0] != null;
        });
        menu(free[0], "远方的路(彩铃版)", "订彩铃");
        RingTestEnv.until("the order's answer", zone, () -> RingTestEnv.dialog() != null
                && RingTestEnv.texts(RingTestEnv.dialog().getWindow().getDecorView()).toString().contains("尚未支付"));
        // the answer's 确定 opens nothing: it closes the dialog quietly
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "确    定");
        RingTestEnv.until("the answer closed", zone, () -> RingTestEnv.dialog() == null);
        assertFalse(ShadowToast.showedToast("参数未知类型错误"));
        List<JSONObject> orders = MainScreen.server().state().list("cr_orders:18900000004");
        assertEquals(7003, orders.get(0).getLong("resId"));
        assertFalse(orders.get(0).getBoolean("paid"));
        for (int i = 0; i < service("18900000004").getJSONArray("owned").length(); i++) {
            assertTrue(service("18900000004").getJSONArray("owned").getJSONObject(i).getLong("resId") != 7003);
        }
    }

    @Test
    public void openingTheServiceTakesTheSmsCodeAndAnswersUnpaid() throws Exception {
        IMusicMainActivity main = RingTestEnv.signIn("18100000005", "tele181");
        RingTestEnv.touch(main.getWindow().getDecorView(), "我的彩铃");
        Activity mine = RingTestEnv.next();
        RingTestEnv.until("the open offer", mine, () -> mine.findViewById(R.id.open_btn).isShown());
        MainScreen.tap(mine.findViewById(R.id.open_btn));
        RingTestEnv.until("the open dialog", mine, () -> RingTestEnv.dialog() != null
                && RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "获取验证码"));
        View open = RingTestEnv.dialog().getWindow().getDecorView();
        RingTestEnv.touch(open, "获取验证码");
        RingTestEnv.until("the code sent", mine, () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainScreen.server().state().list("cr_orders:18100000005").isEmpty());

        // a wrong code is refused and the dialog stays for another
        EditText code = open.findViewById(R.id.edt_sms);
        MainScreen.tap(code);
        code.setText("000000");
        RingTestEnv.touch(open, "开    通");
        RingTestEnv.until("the refusal", mine, () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(open.isShown());

        // the code sent: the order is billed monthly and stays unpaid, the service closed
        code.setText(MainScreen.server().state().list("sms:18100000005").get(0).getString("code"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // 开通 drops a tap within 2 s of the last
        RingTestEnv.touch(open, "开    通");
        RingTestEnv.until("the open answer", mine, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未支付") && !open.isShown());
        assertEquals(0, service("18100000005").getInt("crOpen"));
        assertEquals("open", MainScreen.server().state().list("cr_orders:18100000005").get(0).getString("type"));
        assertFalse(MainScreen.server().state().list("cr_orders:18100000005").get(0).getBoolean("paid"));
    }

    /** 彩铃订购 (OrderOtherRingActivity) for another operator's number: 获取验证码, the code typed, 确认订购. */
    private static void orderWithCode(Activity order, String mobile, String code) throws Exception {
        EditText edit = order.findViewById(R.id.sendedt);
        MainScreen.tap(edit);
        edit.setText(code == null ? MainScreen.server().state().list("sms:" + mobile).get(0).getString("code") : code);
        MainScreen.tap(order.findViewById(R.id.sure_order_ring));
    }

    @Test
    public void aUnicomNumberOrdersAPresentPagesRingWithItsCode() throws Exception {
        // a tapped link opens the present page (彩铃新用户福利领取); its 设彩铃 for a 联通 number opens 彩铃订购
        IMusicMainActivity main = RingTestEnv.signIn("13000000003", "unicom3");
        RingTestEnv.link(main, "iting://crbt_present_page?action=crbt_present_page");
        Activity present = RingTestEnv.next();
        RingTestEnv.until("the rings", present, () -> RingTestEnv.onScreen(present.getWindow().getDecorView(), "晨光(彩铃版)"));
        RingTestEnv.touch(present.getWindow().getDecorView(), "设彩铃");
        RingTestEnv.until("the order page", present, () -> shadowOf(present.getApplication()).peekNextStartedActivity() != null);
        Activity order = RingTestEnv.next();
        assertTrue(RingTestEnv.texts(order).containsAll(List.of("晨光(彩铃版)", "2元/首", "有效期至: 2030-12-31", "130****0003")));

        MainScreen.tap(order.findViewById(R.id.sendBtn));
        RingTestEnv.until("the code sent", order, () -> "验证码已发送至13000000003".equals(ShadowToast.getTextOfLatestToast()));
        orderWithCode(order, "13000000003", "000000");
        RingTestEnv.until("the refusal", order, () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        orderWithCode(order, "13000000003", null);
        RingTestEnv.until("the order's answer", order, () -> order.isFinishing()
                && "《晨光(彩铃版)》信息费2.00元，尚未支付，订购未完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject placed = MainScreen.server().state().list("cr_orders:13000000003").get(0);
        assertEquals(7001, placed.getLong("resId"));
        assertFalse(placed.getBoolean("paid"));
    }

    @Test
    public void aMobileNumberOrdersARingtonePresentPagesRing() throws Exception {
        // a tapped link opens the ringtone present page (设为来电铃声); a listed ring's 设彩铃 for a 移动 number opens 彩铃订购
        IMusicMainActivity main = RingTestEnv.signIn("13800000001", "123456");
        RingTestEnv.link(main, "iting://ringtong_present_page?action=ringtong_present_page&resId=7002");
        Activity present = RingTestEnv.next();
        RingTestEnv.until("the rings", present, () -> RingTestEnv.drawn(present) && RingTestEnv.onScreen(present.getWindow().getDecorView(), "晨光(彩铃版)"));
        RingTestEnv.touch(present.getWindow().getDecorView(), "设彩铃");
        RingTestEnv.until("the order page", present, () -> shadowOf(present.getApplication()).peekNextStartedActivity() != null);
        Activity order = RingTestEnv.next();
        MainScreen.tap(order.findViewById(R.id.sendBtn));
        RingTestEnv.until("the code sent", order, () -> "验证码已发送至13800000001".equals(ShadowToast.getTextOfLatestToast()));
        orderWithCode(order, "13800000001", null);
        RingTestEnv.until("the order's answer", order, () -> order.isFinishing()
                && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("尚未支付"));
        assertEquals(7001, MainScreen.server().state().list("cr_orders:13800000001").get(0).getLong("resId"));
    }
}
