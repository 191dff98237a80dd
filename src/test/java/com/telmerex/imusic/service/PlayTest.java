package com.telmerex.imusic.service;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the main screen a song list plays online (its songs' URLs from the server) through MusicPlayerService; the mini bar and the notification control it (a local file plays from 本地歌曲: LocalMusicTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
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
        mediaKnows(sources);
        return service;
    }

    /** The media player knows the sources (a local file, or a stream it has to download). */
    public static void mediaKnows(String... sources) {
        players.clear();
        streams.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String source : sources) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(2000, 10));
            if (source.startsWith("http")) {
                streams.add(DataSource.toDataSource(source));
            }
        }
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

    /** The screen that the app started last, opened as Android opens it. */
    public static Activity started() throws Exception {
        idle(100);
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** From the main screen, playing: the mini bar opens the now-playing screen. */
    public static Activity nowPlaying(Activity main) throws Exception {
        MainScreen.tap(onScreen(main.getWindow().getDecorView(), R.id.vp_miniplayer));
        return started();
    }

    /** Views that a tap set sliding (pagers, drawers) go on as the frames drawn meanwhile would move them. */
    public static void settle(View root) {
        for (int frame = 0; frame < 20; frame++) {
            idle(50);
            List<View> views = new ArrayList<>(Collections.singletonList(root));
            for (int i = 0; i < views.size(); i++) {
                views.get(i).computeScroll();
                if (views.get(i) instanceof ViewGroup) {
                    for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                        views.add(((ViewGroup) views.get(i)).getChildAt(c));
                    }
                }
            }
        }
    }

    /** A finger's drag across the window, from (x1, y1) to (x2, y2). */
    public static void drag(View root, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(500);
    }

    /** The shown view with this id whose centre a finger can reach within the window, or null. */
    public static View onScreen(View root, int id) {
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            Rect rect = new Rect();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return null;
    }

    /**
     * On the main screen's "我的" tab, scrolls up to the 推荐歌单 row and taps the play icon on the
     * cover of the song list with this name; waits until its first song plays.
     */
    public static void playRecommended(Activity main, String list) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        View play = null;
        long end = System.nanoTime() + 60_000_000_000L;
        for (int drags = 0; play == null && System.nanoTime() < end; drags++) {
            Thread.sleep(50);
            idle(100);
            play = playIconOf(root, list);
            if (play == null && drags < 4) { // the row comes from the server on another thread
                drag(root, root.getWidth() / 2f, root.getHeight() * 0.8f, root.getWidth() / 2f, root.getHeight() * 0.4f);
            }
        }
        assertTrue("no 推荐歌单 row with " + list, play != null);
        MainScreen.tap(play);
        assertTrue(awaitStarted(MusicPlayManager.getInstance(main)));
    }

    private static View playIconOf(View root, String list) {
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && list.contentEquals(((TextView) view).getText())
                    && view.getId() == R.id.mrl_radio_item_title_textview
                    && onScreen((View) view.getParent(), R.id.mrl_radio_item_play_iv) != null) {
                return onScreen((View) view.getParent(), R.id.mrl_radio_item_play_iv);
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** A local AAC song's length is probed from its file twice (the two probes must agree); each probe closes the file again. */
    @Test
    public void probingALocalAacSongsLengthLeavesTheFileClosed() throws Exception {
        File aac = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song1.aac");
        Files.copy(Paths.get("stubs/server/audio/song1.mp3"), aac.toPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        com.telmerex.music.imp.MusicPlayer player = new com.telmerex.music.imp.MusicPlayer(RuntimeEnvironment.getApplication());
        player.setDataSource(aac.getPath());
        player.getDuration();
        assertEquals(2000, player.getDuration());
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalPath().equals(aac.getCanonicalPath()) ? 1 : 0;
        }
        assertEquals(0, open);
    }

    /** From the start alone: the app starts and binds the player's service, as Android creates it (AppServices). */
    @Test
    @Config(shadows = com.telmerex.imusic.controller.AppServices.class)
    public void theMyTabsRecommendedListPlaysOnlineAndTheMiniBarAndNotificationControlIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 清晨歌单 (3401): songs 2001, 2002, 2003, their addresses from the server's get_ring
        IMusicMainActivity main = MainScreen.open();
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        playRecommended(main, "清晨歌单");
        assertEquals("晨光", manager.getPlayModel().musicName);
        assertEquals(server.fileUrl("song1.wav"), manager.getPlayModel().musicUrl);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));

        View root = main.getWindow().getDecorView();
        MainScreen.tap(onScreen(root, R.id.mini_player_play_or_pause_btn));
        assertTrue(await(() -> manager.getPlayStatus() == Status.paused));
        MainScreen.tap(onScreen(root, R.id.mini_player_play_or_pause_btn));
        assertTrue(await(() -> manager.getPlayStatus() == Status.started));

        // a song list's mini bar shows the queue button instead of "next": a swipe to the left plays the next
        assertTrue(await(() -> onScreen(root, R.id.vp_miniplayer) != null));
        View bar = onScreen(root, R.id.vp_miniplayer);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        drag(root, at[0] + bar.getWidth() * 0.9f, at[1] + bar.getHeight() / 2f, at[0] + bar.getWidth() * 0.1f, at[1] + bar.getHeight() / 2f);
        assertTrue(await(() -> "远方的路".equals(manager.getPlayModel().musicName)));
        assertTrue(awaitStarted(manager));
        assertEquals(server.fileUrl("song2.wav"), manager.getPlayModel().musicUrl);

        // the notification's "previous" button
        PendingIntent.getBroadcast(app, 0, new Intent(AppUtils.StatuBarPrev), PendingIntent.FLAG_NO_CREATE).send();
        assertTrue(await(() -> "晨光".equals(manager.getPlayModel().musicName)));
        assertTrue(awaitStarted(manager));
    }
}
