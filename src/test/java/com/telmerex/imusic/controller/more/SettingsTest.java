package com.telmerex.imusic.controller.more;

import android.app.Activity;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsOnlineQualityActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.music.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (qualities, clearing the cache, about, logout), and the sleep timer that stops playback. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class SettingsTest {
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wifiQualityChosenOnTheQualityScreenIsKeptAndShown() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(settings.findViewById(R.id.settings_online_play_quality));
        Activity quality = AccountRun.started();
        assertTrue(quality instanceof SysSettingsOnlineQualityActivity);
        // the Wi-Fi section (the second header) offers the member qualities too; pick 超高品质 there
        AccountRun.waitFor(() -> AccountRun.shows(quality, "超高品质"));
        MainScreen.tap(quality.getWindow().getDecorView(), "超高品质");
        assertEquals(2, SettingManager.getInstance().getWifiListenSoundQuality(app));
        assertEquals("超高品质", SettingManager.getInstance().getListenQualityName(app, true));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenTheTimeIsUp() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        File local = new File(app.getFilesDir(), "song1.wav");
        Files.copy(Paths.get("stubs/server/audio/song1.wav"), local.toPath());
        Intent startService = new Intent(app, MusicPlayerService.class).putExtra("isStrated", "0");
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, startService).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(startService));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3600000, 10));
        PlayModel song = new PlayModel();
        song.musicType = 1;
        song.musicName = "晨光";
        song.musicUrl = local.getPath();
        List<PlayModel> list = new ArrayList<>();
        list.add(song);
        MusicPlayManager player = MusicPlayManager.getInstance(app);
        player.playAll(list);
        assertTrue(PlayTest.await(player::isPlaying));

        Activity sleep = AccountRun.fromMenu(main, "定时关闭");
        MainScreen.tap(rowOf(sleep, "10分钟"));
        assertTrue(sleep.isFinishing());
        assertEquals(10, SettingManager.getInstance().getSleepType());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
        assertEquals(-1, SettingManager.getInstance().getSleepType());
    }

    /** 清除缓存 empties the chosen cache only; 帮助与关于 opens the page the server's config names; 退出登录 logs out. */
    @Test
    public void clearCacheAboutAndLogout() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        final boolean[] done = {false};
        com.telmerex.imusic.controller.login.LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());
        // the logout signs out of QQ and Weibo by the account's type, which a password login sets (1)
        assertEquals(Integer.valueOf(1), com.telmerex.imusic.service.UserInfoManager.getInstance().getUserInfo().type);
        File images = new File(com.telmerex.imusic.utils.FileUtils.getImageCachePath(app), "cover.png");
        File music = new File(com.telmerex.imusic.utils.FileUtils.getMusicCachePath(app), "song.dat");
        for (File f : new File[]{images, music}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[300 * 1024]);
        }
        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.settings_clean_cache)));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AccountRun.all(dialog.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof TextView && "300.00KB".contentEquals(((TextView) v).getText())));
        MainScreen.tap(dialog.getWindow().getDecorView(), "图片缓存");
        MainScreen.tap(dialog.getWindow().getDecorView(), "确定");
        AccountRun.waitFor(() -> !images.exists());
        assertTrue(music.exists());

        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.settings_help_about)));
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountRun.server.baseUrl() + "/about", about.getStringExtra("web_view_url_extra"));

        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.login_info_exit)));
        AccountRun.waitFor(() -> settings.isFinishing() && !com.telmerex.imusic.service.UserInfoManager.getInstance().isLogin());
    }

    /** The sleep timer's row (R.id.sleep_timing) that holds this label. */
    private static View rowOf(Activity screen, String label) {
        for (View v : AccountRun.all(screen.getWindow().getDecorView())) {
            if (v.getId() == R.id.sleep_timing && AccountRun.all(v).stream().anyMatch(t ->
                    t instanceof TextView && label.contentEquals(((TextView) t).getText()))) {
                return v;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
