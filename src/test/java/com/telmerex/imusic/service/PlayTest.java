package com.telmerex.imusic.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;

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

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: MusicPlayManager plays a local file and an online song through MusicPlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty("net.httpUrl", server.url());
        System.setProperty("net.logLevel", "3");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets server answers arrive) until the condition holds, at most 5 s. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The service Android would bind to, with its binder; the media player knows the data sources. */
    static MusicPlayerService bindPlayerService(String... sources) {
        Application app = RuntimeEnvironment.getApplication();
        // Android runs the service's first start (isStrated "0") before binding it, as MusicPlayerServiceManager asks.
        Intent start = new Intent(app, MusicPlayerService.class).putExtra("isStrated", "0");
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(start));
        for (String source : sources) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 10);
            if (source.startsWith("http")) {
                // a stream reports its download through the buffering listener, as Android's player does
                info.scheduleEventAtOffset(0, (player, shadow) -> ((MediaPlayer.OnBufferingUpdateListener)
                        ReflectionHelpers.getField(player, "mOnBufferingUpdateListener")).onBufferingUpdate(player, 100));
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), info);
        }
        return service;
    }

    @Test
    public void playsALocalFileAndAnOnlineSong() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        com.telmerex.net.NetConfig.init(app);
        File local = new File(app.getFilesDir(), "song1.wav");
        Files.copy(Paths.get("stubs/server/audio/song1.wav"), local.toPath());
        String online = server.fileUrl("song2.wav");
        bindPlayerService(local.getPath(), online);

        PlayModel first = new PlayModel();
        first.musicType = 1;
        first.musicName = "晨光";
        first.musicUrl = local.getPath();
        PlayModel second = new PlayModel();
        second.musicType = 0;
        second.resID = 2002;
        second.type = 5;
        second.musicName = "远方的路";
        second.musicUrl = online;
        List<PlayModel> list = new ArrayList<>();
        list.add(first);
        list.add(second);

        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.playAll(list);
        idle(1000);
        System.out.println("status " + manager.getPlayStatus() + " model " + manager.getPlayModel().musicName+" bound "+shadowOf(app).getBoundServiceConnections()+" url "+com.telmerex.music.service.MusicPlayerServiceManager.getMusicUrl()+" started "+shadowOf(app).peekNextStartedService());
        assertEquals(Status.started, manager.getPlayStatus());
        manager.pause();
        idle(100);
        assertEquals(Status.paused, manager.getPlayStatus());
        manager.rePlay();
        idle(100);
        assertEquals(Status.started, manager.getPlayStatus());
        manager.seekTo(1000);
        idle(100);
        System.out.println("pos " + manager.getCurrentPostion());
        manager.playNext(false);
        await(() -> manager.getPlayStatus() == Status.started);
        System.out.println("status " + manager.getPlayStatus() + " model " + manager.getPlayModel().musicName);
        assertEquals("远方的路", manager.getPlayModel().musicName);
        assertEquals(Status.started, manager.getPlayStatus());
    }
}
