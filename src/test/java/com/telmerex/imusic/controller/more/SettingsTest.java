package com.telmerex.imusic.controller.more;

import android.app.Activity;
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

/** J40: the settings screen and its quality screen, and the sleep timer that stops playback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void start() throws Exception {
        AccountRun.authorize();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View rowWithText(View root, String text) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void wifiQualityChosenOnTheQualityScreenIsKeptAndShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.showSysSettings(host);
        Activity settings = next(host);
        settings.findViewById(R.id.settings_online_play_quality).performClick();
        Activity quality = next(settings);
        assertTrue(quality instanceof SysSettingsOnlineQualityActivity);
        ListView list = (ListView) quality.findViewById(R.id.list_view_just);
        AccountRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();

        // the Wi-Fi section (the second header) offers the member qualities too; pick 超高品质 there
        int superHigh = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.quality_title);
            if (title != null && "超高品质".contentEquals(title.getText())) {
                superHigh = i;
            }
        }
        assertTrue(superHigh > 0);
        list.getAdapter().getView(superHigh, null, list).performClick();
        assertEquals(2, SettingManager.getInstance().getWifiListenSoundQuality(app));
        assertEquals("超高品质", SettingManager.getInstance().getListenQualityName(app, true));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenTheTimeIsUp() throws Exception {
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

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.showSleepTimingSet(host);
        Activity sleep = next(host);
        ((View) rowWithText(sleep.getWindow().getDecorView(), "10分钟").getParent()).performClick();
        assertTrue(sleep.isFinishing());
        assertEquals(10, SettingManager.getInstance().getSleepType());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
        assertEquals(-1, SettingManager.getInstance().getSleepType());
    }
}
