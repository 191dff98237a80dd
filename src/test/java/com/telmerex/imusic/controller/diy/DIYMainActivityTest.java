package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductPublishedActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.RingdroidEditActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.WaveformView;
import com.telmerex.imusic.cr.RingTestEnv;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main screen by touch, 音乐库 → 彩铃专区's DIY slot → the DIY community (J27): the
 * discover lists, a like, a search by hot word and by a typed word, the maker's own works; and
 * DIY making and cutting (J25, J26): make → the song chooser lists the user's own audio files → one
 * opens in the cut editor, which shows its waveform and saves the cut as the alarm ring; the
 * maker's works list it.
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
        View row = RingTestEnv.text(screen.getWindow().getDecorView(), "晨光剪辑");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        MainScreen.tap(row.findViewById(R.id.setalarm_ll));
        TextView zans = row.findViewById(R.id.textview_zans);
        RingTestEnv.until("the like", screen, () -> "4".contentEquals(zans.getText()));
        assertEquals(4, work(9001).getInt("zans"));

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
        assertFalse(RingTestEnv.texts(screen).toString(), RingTestEnv.onScreen(screen.getWindow().getDecorView(), "小红的录音"));
    }

    @Test
    public void makeChoosesTheUsersOwnFileAndCutsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RingTestEnv.mp3(new File(Environment.getExternalStorageDirectory(), "Music/林一 - 清晨练习.mp3"), 75);
        DIYMainActivity screen = diy(RingTestEnv.signIn("18900000004", "tele189"));

        MainScreen.tap(screen.findViewById(R.id.btn_tab2));
        Activity choose = RingTestEnv.next();
        shows(choose, "在线歌曲");
        RingTestEnv.touch(choose.getWindow().getDecorView(), "本地歌曲");
        shows(choose, "清晨练习");
        RingTestEnv.touch(choose.getWindow().getDecorView(), "清晨练习");
        Activity cut = RingTestEnv.next();
        assertTrue(cut instanceof RingdroidEditActivity);
        assertTrue(cut.getIntent().getData().getPath().endsWith("Music/林一 - 清晨练习.mp3"));
        shows(cut, "清晨练习");

        // J26: the waveform shows; the cut is saved as the alarm ring (the user lets the app change system settings)
        RingTestEnv.until("the waveform", cut, ((WaveformView) cut.findViewById(R.id.waveform))::isInitialized);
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
}
