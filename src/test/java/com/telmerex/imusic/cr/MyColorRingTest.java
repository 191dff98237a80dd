package com.telmerex.imusic.cr;

import android.content.Intent;
import android.view.View;

import com.fenberen.common.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22: the ring-back tone service of the signed-in number, on MyColorRing. */
@RunWith(RobolectricTestRunner.class)
public class MyColorRingTest {
    private RingTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new RingTestEnv("13800000001");
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private JSONObject service() {
        return env.server.state().list("cr_service:13800000001").get(0);
    }

    @Test
    public void listsSetsPlayModeSetsDefaultAndDeletes() throws Exception {
        final MyColorRing screen = RingTestEnv.open(MyColorRing.class, new Intent());
        RingTestEnv.until("the ring list", screen, () -> RingTestEnv.texts(screen).contains("Blue Road (ring)"));
        List<String> texts = RingTestEnv.texts(screen);
        assertTrue(texts.toString(), texts.contains("晨光(彩铃版)") && texts.contains("138 0000 0001"));

        // play mode: random
        screen.findViewById(R.id.mycr_suiji_layout).performClick();
        RingTestEnv.until("random mode", () -> screen.findViewById(R.id.mycr_suiji_gou).getVisibility() == View.VISIBLE);
        assertEquals(2, service().getInt("playmode"));
        assertEquals(View.GONE, screen.findViewById(R.id.mycr_guding_gou).getVisibility());

        // delete the first ring through its menu
        View row = RingTestEnv.text(screen.findViewById(R.id.cringlist), "晨光(彩铃版)");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_right_icon).performClick();
        RingTestEnv.idle();
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "删除");
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "确定");
        RingTestEnv.until("the ring deleted", () -> !RingTestEnv.texts(screen.findViewById(R.id.cringlist)).contains("晨光(彩铃版)"));
        assertEquals(1, service().getJSONArray("owned").length());
        assertEquals(7002, service().getJSONArray("owned").getJSONObject(0).getLong("resId"));
        assertTrue(RingTestEnv.texts(screen).contains("Blue Road (ring)"));
    }
}
