package com.telmerex.imusic.controller;

import android.app.Activity;
import android.net.Uri;

import com.fenberen.common.R;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An own WAV and MP3 that a file manager opens with the app (closed, then open) play and are queued. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class AudioFileLinkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void anAudioFileOpenedWithTheAppPlaysAndIsQueued() throws Exception {
        // the user's own WAV and MP3 on the card, opened from a file manager: with the app closed, then open
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        File wav = new File(folder.getRoot(), "海风.wav");
        File mp3 = new File(folder.getRoot(), "夜曲.mp3");
        Files.copy(Path.of("stubs/server/audio/song1.wav"), wav.toPath());
        Files.copy(Path.of("stubs/server/audio/song3.mp3"), mp3.toPath());
        AppStart.startServer();
        AppStart app = new AppStart();
        Activity main = app.runUntil(IMusicMainActivity.class, Uri.fromFile(wav));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        assertTrue(AppStart.waitFor(() -> player.isPlaying() && wav.getPath().equals(player.getPlayModel().musicUrl)));
        app.open(Uri.fromFile(mp3));
        AppStart.idle(3); // the start screen's least showing time
        assertSame(main, LinkTest.next(app));
        assertTrue(AppStart.waitFor(() -> player.isPlaying() && mp3.getPath().equals(player.getPlayModel().musicUrl)));
        // the mini player's 播放列表 lists both
        MainScreen.tap(PlayTest.onScreen(main.getWindow().getDecorView(), R.id.mini_player_play_list));
        List<String> queue = AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(queue.toString(), queue.containsAll(List.of("海风 - 未知", "夜曲 - 未知")));
    }
}
