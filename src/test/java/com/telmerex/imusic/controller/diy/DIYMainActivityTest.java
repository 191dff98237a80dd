package com.telmerex.imusic.controller.diy;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.diy.search.DIYSearchResultActivity;
import com.telmerex.imusic.cr.RingTestEnv;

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
import static org.robolectric.Shadows.shadowOf;

/** J27: the DIY community: the discover lists, a like, a search, and the signed-in maker's own works. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DIYMainActivityTest {
    private RingTestEnv env;

    @After
    public void tearDown() {
        env.stop();
    }

    private JSONObject work(long diyId) throws Exception {
        for (JSONObject w : env.server.state().list("diy_works")) {
            if (w.getLong("diyId") == diyId) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void discoverListsLikeAndMyWorks() throws Exception {
        env = new RingTestEnv("13800000001");
        RingTestEnv.allowHostedActivities();
        final DIYMainActivity screen = RingTestEnv.open(DIYMainActivity.class, new Intent());
        RingTestEnv.until("the hot and new works", screen, () -> RingTestEnv.texts(screen).contains("小红的录音"));
        List<String> texts = RingTestEnv.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("热门", "最新", "周榜", "达人榜", "晨光剪辑", "播放:120")));

        // like 晨光剪辑 in its list row
        View row = RingTestEnv.text(screen.getWindow().getDecorView(), "晨光剪辑");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.setalarm_ll).performClick();
        final TextView zans = row.findViewById(R.id.textview_zans);
        RingTestEnv.until("the like", screen, () -> "4".contentEquals(zans.getText()));
        assertEquals(4, work(9001).getInt("zans"));

        // search: a hot word finds its work
        screen.getLocalActivityManager().getCurrentActivity().findViewById(R.id.common_search_titlebar_search_layout).performClick();
        final DIYSearchResultActivity search = RingTestEnv.open(DIYSearchResultActivity.class,
                shadowOf(screen.getLocalActivityManager().getCurrentActivity()).getNextStartedActivity());
        RingTestEnv.until("the hot words", search, () -> RingTestEnv.texts(search).contains("小红的录音"));
        RingTestEnv.tap(search.getWindow().getDecorView(), "小红的录音");
        RingTestEnv.until("the found work", search, () -> RingTestEnv.texts(search).contains("播放:45"));
        assertFalse(RingTestEnv.texts(search).contains("播放:120"));

        // the "my" tab: only the signed-in maker's works
        screen.findViewById(R.id.btn_tab3).performClick();
        RingTestEnv.until("my works", screen, () -> RingTestEnv.texts(screen).contains("DIY作品"));
        RingTestEnv.until("my works", screen, () -> RingTestEnv.texts(screen).contains("晨光剪辑"));
        assertFalse(RingTestEnv.texts(screen).toString(), RingTestEnv.texts(screen).contains("小红的录音"));
    }
}
