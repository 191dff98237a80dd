package com.telmerex.imusic.cr;

import android.content.Intent;
import android.view.View;

import com.fenberen.common.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22: the ring-back tone service of the signed-in number, on MyColorRing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MyColorRingTest {
    private RingTestEnv env;

    @After
    public void tearDown() {
        env.stop();
    }

    private JSONObject service(String mobile) {
        return env.server.state().list("cr_service:" + mobile).get(0);
    }

    private JSONObject service() {
        return service("13800000001");
    }

    /** The list row showing this text. */
    private static View row(View list, String text) {
        View row = RingTestEnv.text(list, text);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void listsSetsPlayModeSetsDefaultAndDeletes() throws Exception {
        env = new RingTestEnv("13800000001");
        final MyColorRing screen = RingTestEnv.open(MyColorRing.class, new Intent());
        RingTestEnv.until("the ring list", screen, () -> RingTestEnv.texts(screen).contains("Blue Road (ring)"));
        List<String> texts = RingTestEnv.texts(screen);
        assertTrue(texts.toString(), texts.contains("晨光(彩铃版)") && texts.contains("138 **** 0001"));

        // play mode: random
        screen.findViewById(R.id.mycr_suiji_layout).performClick();
        RingTestEnv.until("random mode", () -> screen.findViewById(R.id.mycr_suiji_gou).getVisibility() == View.VISIBLE);
        assertEquals(2, service().getInt("playmode"));
        assertEquals(View.GONE, screen.findViewById(R.id.mycr_guding_gou).getVisibility());

        // delete the first ring through its menu
        View row = row(screen.findViewById(R.id.cringlist), "晨光(彩铃版)");
        Thread.sleep(600); // the screen ignores taps within 500 ms of the last one
        row.findViewById(R.id.item_right_icon).performClick();
        RingTestEnv.idle();
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "删除");
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "确定");
        RingTestEnv.until("the ring deleted", () -> !RingTestEnv.texts(screen.findViewById(R.id.cringlist)).contains("晨光(彩铃版)"));
        assertEquals(1, service().getJSONArray("owned").length());
        assertEquals(7002, service().getJSONArray("owned").getJSONObject(0).getLong("resId"));
        assertTrue(RingTestEnv.texts(screen).contains("Blue Road (ring)"));
    }

    @Test
    public void orderingARingAnswersUnpaidAndAddsNoRing() throws Exception {
        env = new RingTestEnv("13800000001");
        service().getJSONArray("owned").remove(1); // the number owns only 晨光
        final RingListActivity list = RingTestEnv.open(RingListActivity.class,
                new Intent().putExtra("title", "热门彩铃").putExtra("id", 90038827));
        RingTestEnv.until("the hot rings", list, () -> RingTestEnv.texts(list).contains("Blue Road (ring)"));

        row(list.getWindow().getDecorView(), "Blue Road (ring)").findViewById(R.id.item_right_icon).performClick();
        RingTestEnv.idle();
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "订彩铃");
        RingTestEnv.until("the order's answer", () -> RingTestEnv.dialog() != null
                && RingTestEnv.texts(RingTestEnv.dialog().getWindow().getDecorView()).toString().contains("尚未支付"));

        assertEquals(1, service().getJSONArray("owned").length());
        List<JSONObject> orders = env.server.state().list("cr_orders:13800000001");
        assertEquals(1, orders.size());
        assertEquals(7002, orders.get(0).getLong("resId"));
        assertFalse(orders.get(0).getBoolean("paid"));
    }

    @Test
    public void openingTheServiceAnswersUnpaidAndLeavesItClosed() throws Exception {
        env = new RingTestEnv("13800000002");
        final MyColorRing screen = RingTestEnv.open(MyColorRing.class, new Intent());
        RingTestEnv.until("the open offer", screen, () -> screen.findViewById(R.id.open_view).isShown());

        screen.findViewById(R.id.open_btn).performClick();
        RingTestEnv.until("the open answer", () -> RingTestEnv.dialog() != null
                && RingTestEnv.texts(RingTestEnv.dialog().getWindow().getDecorView()).toString().contains("尚未支付"));
        assertEquals(0, service("13800000002").getInt("crOpen"));
        assertEquals("open", env.server.state().list("cr_orders:13800000002").get(0).getString("type"));
    }
}
