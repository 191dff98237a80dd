package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.diy.record.DubListActivity;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductPublishedActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.RingdroidEditActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.WaveformView;
import com.telmerex.imusic.cr.RingTestEnv;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main screen by touch, 音乐库 → 彩铃专区's DIY slot → the DIY community: the
 * discover lists, a like, a report, a search by hot word and by a typed word, the maker's own works,
 * a maker's page setting the work of the tapped row as the ringtone,
 * 返回 on the discover list, its comments and the dubbing list;
 * DIY making and cutting: make → the song chooser lists the user's own audio files → one
 * opens in the cut editor, which shows its waveform and saves the cut as the alarm ring; the
 * maker's works list it; an online song of the cutting library is cut and set as the ring-back
 * tone; the DIY membership is cancelled; a non-member's 设彩铃 and 我的's 开通铃音DIY会员 offer the membership,
 * whose order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DIYMainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    private static JSONObject work(long diyId) throws Exception {
        for (JSONObject w : MainScreen.server().state().list("diy_works")) {
            if (w.getLong("diyId") == diyId) {
                return w;
            }
        }
        return null;
    }

    /** The DIY screen, from 音乐库's 彩铃专区 (its slot without a title is the DIY one). */
    private static DIYMainActivity diy(IMusicMainActivity main) throws Exception {
        RingTestEnv.touch(main.getWindow().getDecorView(), "音乐库");
        RingTestEnv.until("the music library", main, () -> RingTestEnv.drawn(main) && RingTestEnv.onScreen(main.getWindow().getDecorView(), "排行"));
        RingTestEnv.scrollTo(main.getWindow().getDecorView(), "免费彩铃");
        MainScreen.tap(main.findViewById(R.id.music_viewholder_colorring_rel_c));
        DIYMainActivity diy = (DIYMainActivity) RingTestEnv.next();
        RingTestEnv.until("the hot and new works", diy, () -> RingTestEnv.onScreen(diy.getWindow().getDecorView(), "小红的录音"));
        return diy;
    }

    /** 制作 → the song chooser's tab → the song, opened in the cut editor with its waveform. */
    private static Activity cut(DIYMainActivity screen, String tab, String song) throws Exception {
        MainScreen.tap(screen.findViewById(R.id.btn_tab2));
        Activity choose = RingTestEnv.next();
        shows(choose, "在线歌曲");
        RingTestEnv.touch(choose.getWindow().getDecorView(), tab);
        shows(choose, song);
        RingTestEnv.touch(choose.getWindow().getDecorView(), song);
        RingTestEnv.until("the editor", choose, () -> shadowOf(choose.getApplication()).peekNextStartedActivity() != null);
        Activity cut = RingTestEnv.next();
        RingTestEnv.until("the waveform", cut, ((WaveformView) cut.findViewById(R.id.waveform))::isInitialized);
        return cut;
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String text) {
        View row = RingTestEnv.text(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Waits for the text to be shown on the screen, drawing it meanwhile. */
    private static void shows(Activity screen, String text) throws Exception {
        RingTestEnv.until(text, screen, () -> RingTestEnv.drawn(screen) && RingTestEnv.onScreen(screen.getWindow().getDecorView(), text));
    }

    @Test
    public void discoverLikeSearchAndMyWorks() throws Exception {
        DIYMainActivity screen = diy(RingTestEnv.signIn("13800000001", "123456"));
        List<String> texts = RingTestEnv.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("热门", "最新", "周榜", "达人榜", "晨光剪辑", "播放:120")));

        // like 晨光剪辑 in its list row
        View row = row(screen, "晨光剪辑");
        MainScreen.tap(row.findViewById(R.id.setalarm_ll));
        TextView zans = row.findViewById(R.id.textview_zans);
        RingTestEnv.until("the like", screen, () -> "4".contentEquals(zans.getText()));
        assertEquals(4, work(9001).getInt("zans"));

        // report 小红的录音 from its row's menu: 举报, a reason, 提交
        MainScreen.tap(row(screen, "小红的录音").findViewById(R.id.iv_more));
        RingTestEnv.until("the menu", () -> RingTestEnv.dialog() != null);
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "举报");
        RingTestEnv.until("the reasons", () -> RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "提交"));
        View reasons = RingTestEnv.dialog().getWindow().getDecorView();
        RingTestEnv.touch(reasons, "营销广告");
        RingTestEnv.touch(reasons, "提交");
        RingTestEnv.until("the report", screen, () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("营销广告", MainScreen.server().state().list("diy_reports").get(0).getString("content"));
        assertEquals(9002, MainScreen.server().state().list("diy_reports").get(0).getLong("diyId"));

        // search: a hot word, then a typed word
        RingTestEnv.touch(screen.getWindow().getDecorView(), "搜索DIY作品");
        Activity search = RingTestEnv.next();
        shows(search, "热门搜索");
        RingTestEnv.touch(search.getWindow().getDecorView(), "小红的录音");
        shows(search, "播放:45");
        assertFalse(RingTestEnv.onScreen(search.getWindow().getDecorView(), "播放:120"));
        EditText box = search.findViewById(R.id.common_search_titlebar_edittext);
        MainScreen.tap(box);
        box.setText("晨光");
        RingTestEnv.touch(search.getWindow().getDecorView(), "搜索");
        shows(search, "播放:120");
        search.finish();

        // the "my" tab: only the signed-in maker's works
        MainScreen.tap(screen.findViewById(R.id.btn_tab3));
        shows(screen, "DIY作品");
        shows(screen, "晨光剪辑");
        View back = screen.getLocalActivityManager().getCurrentActivity().findViewById(R.id.imagebutton_back);
        assertTrue("返回 cut by its bar", back.getHeight() == back.getWidth() && back.getBottom() <= ((View) back.getParent()).getHeight());
        assertFalse(RingTestEnv.texts(screen).toString(), RingTestEnv.onScreen(screen.getWindow().getDecorView(), "小红的录音"));

        // 返回 closes the discover list, a work's comments and the dubbing list (no route opens the first and last: started as Android would)
        DIYFindActivity find = RingTestEnv.open(DIYFindActivity.class, new Intent());
        shows(find, "DIY-小红的录音");
        MainScreen.tap(row(find, "DIY-小红的录音").findViewById(R.id.layout_message));
        Activity comment = RingTestEnv.next();
        shows(comment, "发表");
        MainScreen.tap(comment.findViewById(R.id.diy_back));
        MainScreen.tap(find.findViewById(R.id.diy_back));
        Activity dub = RingTestEnv.open(DubListActivity.class, new Intent());
        RingTestEnv.until("the dubbing list", dub, () -> RingTestEnv.drawn(dub));
        MainScreen.tap(dub.findViewById(R.id.imageview_diy_back));
        assertTrue(comment instanceof DIYComment && comment.isFinishing() && find.isFinishing() && dub.isFinishing());
    }

    @Test
    public void aWorksCommentsGoOnToTheirSecondPage() throws Exception {
        // 11 comments on 晨光剪辑: a page of 10, newest first, and one more on the next page
        List<JSONObject> comments = MainScreen.server().state().list("comments:9001");
        for (int i = 1; i <= 11; i++) {
            comments.add(new JSONObject().put("id", 9100 + i).put("resid", 9001).put("restype", 2014).put("user", "听众" + i)
                    .put("content", "第" + i + "条").put("createdDate", "2026-11-04 09:" + (10 + i) + ":00").put("canReply", 1));
        }
        DIYFindActivity find = RingTestEnv.open(DIYFindActivity.class, new Intent());
        shows(find, "DIY-晨光剪辑");
        MainScreen.tap(row(find, "DIY-晨光剪辑").findViewById(R.id.layout_message));
        Activity comment = RingTestEnv.next();
        shows(comment, "第11条");
        ListView list = comment.findViewById(R.id.commment_listView);
        RingTestEnv.until("the second page", comment, () -> RingTestEnv.row(list, "第1条") != null);
    }

    @Test
    public void typingInTheSearchSuggestsWordsAndATappedOneIsSearched() throws Exception {
        DIYMainActivity screen = diy(RingTestEnv.signIn("13800000001", "123456"));
        RingTestEnv.touch(screen.getWindow().getDecorView(), "搜索DIY作品");
        Activity search = RingTestEnv.next();
        shows(search, "热门搜索");
        EditText box = search.findViewById(R.id.common_search_titlebar_edittext);
        MainScreen.tap(box);
        box.setText("晨");
        ListView suggestions = search.findViewById(R.id.listview_keybox);
        RingTestEnv.until("the suggestions", search, () -> suggestions.isShown() && RingTestEnv.drawn(search) && RingTestEnv.onScreen(suggestions, "晨光"));
        RingTestEnv.touch(suggestions, "晨光");
        shows(search, "播放:120");
        assertEquals("晨光", box.getText().toString());
    }

    @Test
    public void pullingTheHotListAtItsTopShowsAWorkPublishedMeanwhile() throws Exception {
        DIYMainActivity screen = diy(RingTestEnv.signIn("13800000001", "123456"));
        List<JSONObject> works = MainScreen.server().state().list("diy_works");
        JSONObject fresh = new JSONObject(work(9002).toString()).put("diyId", 9003).put("diyName", "DIY-午后小憩.mp3").put("listens", 7);
        works.add(fresh);
        try {
            // a finger put on the list's first row, moved down and lifted: the short list can't scroll
            View list = (View) row(screen, "晨光剪辑").getParent();
            View root = list.getRootView();
            int[] at = new int[2];
            list.getLocationInWindow(at);
            float x = at[0] + list.getWidth() / 2f;
            float y = at[1] + 20;
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 5; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
            shows(screen, "午后小憩");
        } finally {
            works.remove(fresh);
        }
    }

    @Test
    public void cutsAnOnlineSongSetsItAsTheRingAndCancelsTheMembership() throws Exception {
        // 小丽's paid orders: the ring service and the DIY membership
        RingTestEnv.openService(MainScreen.server().state(), "18900000004", "2026-11-02 10:15:00");
        DIYMainActivity screen = diy(RingTestEnv.signIn("18900000004", "tele189"));

        // 制作 → 在线歌曲 (the DIY剪辑曲库 songs) → 晨光 opens in the editor as its MP3
        Activity cut = cut(screen, "在线歌曲", "晨光");
        shows(cut, "结束 00:20.06");

        // 保存 → 设彩铃 → 确定: the cut is published and set as the number's ring
        MainScreen.tap(cut.findViewById(R.id.tv_save));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "设彩铃");
        RingTestEnv.until("the publish dialog", cut, () -> RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "确定"));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "确定");
        RingTestEnv.until("the published cut", cut, () -> shadowOf(cut.getApplication()).peekNextStartedActivity() != null);
        shows(RingTestEnv.next(), "已设为彩铃");
        JSONObject service = MainScreen.server().state().list("cr_service:18900000004").get(0);
        assertEquals("晨光", work(service.getLong("diyRingId")).getString("diyName"));

        // 我的 → 铃音DIY会员 → 退订 ends the DIY membership
        MainScreen.tap(screen.findViewById(R.id.btn_tab3));
        shows(screen, "铃音DIY会员");
        RingTestEnv.touch(screen.getWindow().getDecorView(), "铃音DIY会员");
        Activity member = RingTestEnv.next();
        shows(member, "退订铃音DIY会员");
        MainScreen.tap(member.findViewById(R.id.textview_order_cancel));
        RingTestEnv.until("the cancel dialog", member, () -> RingTestEnv.dialog() != null && RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "退订"));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "退订");
        RingTestEnv.until("cancelled", member, member::isFinishing);
        assertEquals(0, service.getInt("crDiyOpen"));
    }

    @Test
    public void makeChoosesTheUsersOwnFileAndCutsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RingTestEnv.mp3(new File(Environment.getExternalStorageDirectory(), "Music/林一 - 清晨练习.mp3"), 75);
        DIYMainActivity screen = diy(RingTestEnv.signIn("18900000004", "tele189"));

        Activity cut = cut(screen, "本地歌曲", "清晨练习");
        assertTrue(cut instanceof RingdroidEditActivity);
        assertTrue(cut.getIntent().getData().getPath().endsWith("Music/林一 - 清晨练习.mp3"));
        shows(cut, "清晨练习");

        // The cut is saved as the alarm ring (the user lets the app change system settings)
        AppOpsManager ops = (AppOpsManager) cut.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), cut.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainScreen.tap(cut.findViewById(R.id.tv_save));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "闹钟铃声");
        RingTestEnv.until("the saved cut", cut, () -> shadowOf(cut.getApplication()).peekNextStartedActivity() != null);
        Activity saved = RingTestEnv.next();
        assertTrue(saved instanceof DIYProductPublishedActivity);
        shows(saved, "闹钟铃声设置成功");
        File written = new File(saved.getIntent().getStringExtra("output_path"));
        assertTrue(written.getPath(), written.length() > 512);
        // the cut is listed among the maker's works
        MainScreen.tap(saved.findViewById(R.id.btn_jump_to_mine));
        Activity mine = RingTestEnv.next();
        shows(mine, "林一 - 清晨练习");
    }

    @Test
    public void theOwnSongsSearchKeepsATypedSpace() throws Exception {
        DIYMainActivity screen = diy(RingTestEnv.signIn("18900000004", "tele189"));
        MainScreen.tap(screen.findViewById(R.id.btn_tab2));
        Activity choose = RingTestEnv.next();
        shows(choose, "在线歌曲");
        RingTestEnv.touch(choose.getWindow().getDecorView(), "本地歌曲");
        LocalMusicFragment local = ReflectionHelpers.getField(choose, "localFragment");
        EditText box = local.getView().findViewById(R.id.common_search_bar_edittext);
        RingTestEnv.until("the page's search box", choose, () -> RingTestEnv.drawn(choose) && box.getGlobalVisibleRect(new android.graphics.Rect()));
        MainScreen.tap(box);
        // typed a key at a time: 林一, a space, 清晨
        box.getText().append("林一");
        box.getText().append(" ");
        box.getText().append("清晨");
        assertEquals("林一 清晨", box.getText().toString());
    }

    @Test
    public void theCuttingLibrarysSearchKeepsATypedSpace() throws Exception {
        diy(RingTestEnv.signIn("18900000004", "tele189"));
        DIYFindActivity find = RingTestEnv.open(DIYFindActivity.class, new Intent());
        shows(find, "创作");
        MainScreen.tap(find.findViewById(R.id.diy_finish));
        Activity cutting = RingTestEnv.next();
        shows(cutting, "铃音小剪刀");
        MainScreen.tap(cutting.findViewById(R.id.edittext_searchbox));
        RingTestEnv.until("the search", cutting, () -> shadowOf(cutting.getApplication()).peekNextStartedActivity() != null);
        Activity search = RingTestEnv.next();
        assertTrue(search instanceof DIYSearchActivity);
        EditText box = search.findViewById(R.id.edittext_searchbox);
        RingTestEnv.until("the search box", search, () -> RingTestEnv.drawn(search) && box.getGlobalVisibleRect(new android.graphics.Rect()));
        MainScreen.tap(box);
        // typed a key at a time: 林一, a space, 清晨
        box.getText().append("林一");
        box.getText().append(" ");
        box.getText().append("清晨");
        assertEquals("林一 清晨", box.getText().toString());
    }

    @Test
    public void aMakersWorkRowSetsThatWorkAsTheRingtone() throws Exception {
        // 小明's second work, newer than 晨光剪辑, so his page lists it first
        JSONObject second = new JSONObject(work(9001).toString()).put("diyId", 9003).put("diyName", "DIY-午后小憩.mp3")
                .put("audio", "ring2.wav").put("date", "2026-11-05 08:30:00");
        MainScreen.server().state().list("diy_works").add(second);
        try {
            diy(RingTestEnv.signIn("18900000004", "tele189"));
            DIYFindActivity find = RingTestEnv.open(DIYFindActivity.class, new Intent());
            shows(find, "DIY-午后小憩");
            MainScreen.tap(row(find, "DIY-午后小憩").findViewById(R.id.layout_user));
            Activity maker = RingTestEnv.next();
            shows(maker, "午后小憩");
            shows(maker, "晨光剪辑");

            // the first row's menu → 设铃声 → 来电铃声 (the user lets the app change system settings)
            AppOpsManager ops = (AppOpsManager) maker.getSystemService(Context.APP_OPS_SERVICE);
            shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), maker.getPackageName(), AppOpsManager.MODE_ALLOWED);
            RingTestEnv.tap(maker.getWindow().getDecorView(), "午后小憩");
            RingTestEnv.until("the row's menu", maker, () -> RingTestEnv.drawn(maker) && row(maker, "午后小憩").findViewById(R.id.setphone_ll).isShown());
            MainScreen.tap(row(maker, "午后小憩").findViewById(R.id.setphone_ll));
            RingTestEnv.until("the ring choice", () -> RingTestEnv.dialog() != null);
            MainScreen.tap(RingTestEnv.dialog().findViewById(R.id.layout_call));
            RingTestEnv.until("the ringtone", maker, () -> "设置来电铃声成功".equals(ShadowToast.getTextOfLatestToast()));
            try (Cursor ring = maker.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(maker, RingtoneManager.TYPE_RINGTONE), new String[] {"_data"}, null, null, null)) {
                assertTrue(ring.moveToFirst());
                assertTrue(ring.getString(0), ring.getString(0).endsWith("/DIY-午后小憩.mp3.wav"));
            }
        } finally {
            MainScreen.server().state().list("diy_works").remove(second);
        }
    }

    @Test
    public void aNonMemberIsOfferedTheMembershipWhichStaysUnpaid() throws Exception {
        DIYMainActivity screen = diy(RingTestEnv.signIn("18100000005", "tele181"));

        // a work's 设彩铃: the membership's order dialog (its price, 开通): billed monthly, unpaid
        MainScreen.tap(row(screen, "晨光剪辑").findViewById(R.id.setring_ll));
        RingTestEnv.until("the order dialog", screen, () -> RingTestEnv.dialog() != null
                && RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "铃音DIY会员 3元/月 + 彩铃功能 5元/月"));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "开通");
        RingTestEnv.until("the order's answer", screen, () -> "开通铃音DIY会员需支付8元/月，尚未支付，开通未完成".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> orders = MainScreen.server().state().list("cr_orders:18100000005");
        assertEquals("diy", orders.get(0).getString("type"));
        assertFalse(orders.get(0).getBoolean("paid"));

        // 我的 → 开通铃音DIY会员 offers it again; the membership stays off
        MainScreen.tap(screen.findViewById(R.id.btn_tab3));
        shows(screen, "开通铃音DIY会员");
        RingTestEnv.touch(screen.getWindow().getDecorView(), "开通铃音DIY会员");
        RingTestEnv.until("the order dialog", screen, () -> RingTestEnv.dialog() != null && RingTestEnv.onScreen(RingTestEnv.dialog().getWindow().getDecorView(), "开通"));
        RingTestEnv.touch(RingTestEnv.dialog().getWindow().getDecorView(), "开通");
        RingTestEnv.until("the second order", screen, () -> orders.size() == 2);
        assertFalse(orders.get(1).getBoolean("paid"));
        assertEquals(0, MainScreen.server().state().list("cr_service:18100000005").get(0).getInt("crDiyOpen"));
        shows(screen, "开通铃音DIY会员");
    }
}
