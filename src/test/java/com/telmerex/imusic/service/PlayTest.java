package com.telmerex.imusic.service;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.net.NetConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: MusicPlayManager plays a local file and an online song (its URL from the server) through MusicPlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    public static AppServer server;
    static final List<MediaPlayer> players = new ArrayList<>();
    static final List<DataSource> streams = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty("net.httpUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (server answers arrive meanwhile) until the condition holds, at most 60 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(50);
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** Each stream has downloaded: its player reports it through the buffering listener, as Android's does. */
    public static void streamsLoaded() {
        for (MediaPlayer player : players) {
            MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
            if (streams.contains(shadowOf(player).getDataSource()) && listener != null) {
                listener.onBufferingUpdate(player, 100);
            }
        }
    }

    /** Plays until the manager reports started, polling the progress as the mini bar does. */
    public static boolean awaitStarted(MusicPlayManager manager) throws InterruptedException {
        return await(() -> {
            streamsLoaded();
            manager.getCurrentPostion();
            return manager.getPlayStatus() == Status.started;
        });
    }

    /**
     * What Android does for the app: NetConfig as LoadingActivity sets it, the player service
     * started (its first start, isStrated "0") and bound, the media player knowing the sources.
     */
    public static MusicPlayerService startPlayerService(String... sources) {
        NetConfig.init(RuntimeEnvironment.getApplication());
        return startPlayerServiceAlone(sources);
    }

    /** The same, as after a reboot: Android starts the service with no screen before it. */
    public static MusicPlayerService startPlayerServiceAlone(String... sources) {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MusicPlayerService.class).putExtra("isStrated", "0");
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(start));
        players.clear();
        streams.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String source : sources) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(2000, 10));
            if (source.startsWith("http")) {
                streams.add(DataSource.toDataSource(source));
            }
        }
        return service;
    }

    public static PlayModel song(long resId, String name, String url, int musicType) {
        PlayModel model = new PlayModel();
        model.resID = resId;
        model.type = 5;
        model.musicName = name;
        model.musicUrl = url;
        model.musicType = musicType;
        return model;
    }

    /** A local copy of one of the server's audio files. */
    public static String localFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.copy(Paths.get("stubs/server/audio/" + name), file.toPath());
        return file.getPath();
    }

    @Test
    public void playsALocalFileAndAnOnlineSongWithTheMiniBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String local = localFile("song1.wav");
        // the online song's address: the server's get_ring answers it for resId 2002
        String online = server.fileUrl("song2.wav");
        startPlayerService(local, online);
        List<PlayModel> list = new ArrayList<>();
        list.add(song(0, "晨光", local, 1));
        list.add(song(2002, "", null, 0));

        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.playAll(list);
        assertTrue(awaitStarted(manager));
        assertEquals(local, manager.getPlayModel().musicUrl);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));

        IMusicMainActivity main = Robolectric.buildActivity(IMusicMainActivity.class).setup().get();
        View playOrPause = main.findViewById(R.id.mini_player_play_or_pause_btn);
        playOrPause.performClick();
        assertTrue(await(() -> manager.getPlayStatus() == Status.paused));
        playOrPause.performClick();
        assertTrue(await(() -> manager.getPlayStatus() == Status.started));
        manager.seekTo(1000);
        assertTrue(await(() -> manager.getCurrentPostion() >= 1000));

        main.findViewById(R.id.mini_player_next_btn).performClick();
        assertTrue(awaitStarted(manager));
        assertEquals("远方的路", manager.getPlayModel().musicName);
        assertEquals(online, manager.getPlayModel().musicUrl);

        // the notification's "previous" button
        PendingIntent.getBroadcast(app, 0, new Intent(AppUtils.StatuBarPrev), PendingIntent.FLAG_NO_CREATE).send();
        assertTrue(await(() -> "晨光".equals(manager.getPlayModel().musicName)));
        assertTrue(awaitStarted(manager));
    }
}
