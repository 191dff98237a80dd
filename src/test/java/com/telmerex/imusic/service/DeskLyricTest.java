package com.telmerex.imusic.service;

import android.app.Application;
import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.playerpage.lrc.GradientLyricView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DeskLrcService shows the playing song's lyric line in its floating window. */
@RunWith(RobolectricTestRunner.class)
public class DeskLyricTest {
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(0);
        System.setProperty("net.httpUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theFloatingWindowShowsTheCurrentLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(server.fileUrl("song1.wav"));
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(2001, "", null, 0))));
        assertTrue(PlayTest.awaitStarted(manager));

        DeskLrcService desk = Robolectric.buildService(DeskLrcService.class).create().startCommand(0, 1).get();
        View window = ReflectionHelpers.getField(desk, "rootView");
        assertTrue(window.isAttachedToWindow());
        manager.seekTo(1100);
        manager.pause();
        GradientLyricView line = window.findViewById(R.id.desktop_text_lrc);
        // the lyrics come from the server on another thread
        assertTrue(PlayTest.await(() -> line.getLyricParser() != null
                && "照进了房间".equals(line.getLyricParser().getCurrentLyric(ReflectionHelpers.<Integer>getField(line, "musicTime")))));
    }

    @Test
    public void theNextSongsLyricsReplaceTheLineShownAtTheSameIndex() {
        GradientLyricView line = new GradientLyricView(RuntimeEnvironment.getApplication());
        line.setLyric("[00:00.00]晨光");
        line.setLyric("[00:00.00]远方的路");
        assertEquals("远方的路", ReflectionHelpers.getField(line, "currentLyric"));
    }

    /** A song's lyric files are saved as it plays; a translation kept from before goes when the server has none. */
    @Test
    public void aTranslationKeptFromBeforeGoesWhenTheSongHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(server.fileUrl("song1.wav"));
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(2001, "", null, 0))));
        assertTrue(PlayTest.awaitStarted(manager));
        String path = DownloadManager.getInstance().getMusicDowanloadPath(app, 2001, manager.getPlayModel().musicName, manager.getPlayModel().songerName);
        assertTrue(PlayTest.await(() -> new File(path + ".lrc").exists()));
        File translation = new File(path + ".transaltelrc");
        Files.write(translation.toPath(), "[00:00.00]Morning light".getBytes("UTF-8"));

        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(2001, "", null, 0))));
        assertTrue(PlayTest.await(() -> !translation.exists()));
    }

    /** Closed (the service destroyed), the floating window no longer follows the player. */
    @Test
    public void aClosedWindowNoLongerFollowsThePlayer() throws Exception {
        MusicPlayManager manager = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        PlayTest.startPlayerService(server.fileUrl("song1.wav"));
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(2001, "", null, 0))));
        assertTrue(PlayTest.awaitStarted(manager));
        org.robolectric.android.controller.ServiceController<DeskLrcService> desk = Robolectric.buildService(DeskLrcService.class).create().startCommand(0, 1);
        View window = ReflectionHelpers.getField(desk.get(), "rootView");
        desk.destroy();
        window.setVisibility(View.VISIBLE);
        manager.pause();
        assertTrue(PlayTest.await(() -> manager.getPlayStatus() == com.telmerex.music.Status.paused));
        PlayTest.idle(500);
        assertEquals(View.VISIBLE, window.getVisibility());
    }
}
