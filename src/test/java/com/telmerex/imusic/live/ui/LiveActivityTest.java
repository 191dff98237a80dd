package com.telmerex.imusic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/** A live show's comment stream: the poll brings the viewers' comments onto the danmaku view, the details tab shows the show's description; sending needs a login. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private static ActivityController<LiveActivity> openLive() throws Exception {
        AccountRun.authorize();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.showLiveActivity(from, "周末现场", AccountRun.server.fileUrl("song1.wav"), 9101L, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LiveActivity.class, intent).setup();
    }

    @Test
    public void pollBringsViewersCommentsOntoTheVideo() throws Exception {
        LiveActivity live = openLive().get();
        AccountRun.settle();
        // a comment another viewer sends to the live show (chatType 2) after the first poll
        AccountRun.server.state().list("live-chats").add(new JSONObject().put("sid", 1).put("memberId", "1002")
                .put("nickName", "小红").put("content", "好听").put("chatType", 2)
                .put("createdTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new java.util.Date())));

        Object view = live.findViewById(R.id.sv_danmaku);
        java.lang.reflect.Field f = view.getClass().getDeclaredField("danmakus");
        f.setAccessible(true);
        AccountRun.waitFor(() -> {
            try {
                Object d = f.get(view);
                return (int) d.getClass().getMethod("size").invoke(d) == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // the details tab shows the show's description from the server
        ((android.support.v4.view.ViewPager) live.findViewById(R.id.live_info_viewpager)).setCurrentItem(1);
        AccountRun.waitFor(() -> live.findViewById(R.id.live_detail_content) != null
                && "清晨的现场演出".contentEquals(((android.widget.TextView) live.findViewById(R.id.live_detail_content)).getText()));
        live.finish();
    }

    @Test
    public void sendingWithoutLoginOpensLogin() throws Exception {
        LiveActivity live = openLive().get();
        ((EditText) live.findViewById(R.id.edittext)).setText("好听");
        live.findViewById(R.id.imageview_send).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AccountRun.settle();
        assertTrue(AccountRun.server.state().list("live-chats").stream().noneMatch(c -> c.optString("nickName").isEmpty()));
        live.finish();
    }

    @Test
    public void videoPlaysAgainAfterHomeAndBack() throws Exception {
        AccountRun.server();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl("song1.wav")), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<LiveActivity> live = openLive();
        WylVideoView video = live.get().findViewById(R.id.videoview);
        AccountRun.waitFor(video::isPlaying);
        // home, then back to the show
        live.pause().stop();
        live.restart().resume();
        AccountRun.waitFor(video::isPlaying);
        live.get().finish();
    }

    @Test
    public void aShortDragOnTheGiftSheetKeepsItOpen() throws Exception {
        LiveActivity live = openLive().get();
        AccountRun.settle();
        live.findViewById(R.id.live_gift_pop_img).performClick();
        // shown and laid out: the drag below is measured against the sheet's height
        AccountRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().getHeight() > 0);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // the sheet pulled down 10 px by its 我的积分 line and let go: it snaps back and stays
        drag(sheet, 10);
        assertTrue(sheet.isShowing());
        // pulled down past a quarter of its height, it closes
        drag(sheet, 100);
        assertTrue(!sheet.isShowing());
        live.finish();
    }

    private static void drag(android.app.Dialog sheet, int dy) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 20}, {android.view.MotionEvent.ACTION_MOVE, 20 + dy}, {android.view.MotionEvent.ACTION_UP, 20 + dy}}) {
            sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 30, e[1], 0));
        }
        AccountRun.settle();
    }
}
