package com.telmerex.imusic.o2ting;

import android.view.View;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.model.PlayModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J35 from the start by touch: 电台 → 氧气听书 → a book → a chapter, whose address (sent
 * encrypted, decrypted by the app) plays from the audio-book host's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AudioBookTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @Test
    public void aChapterOfABookPlaysFromTheRadioTab() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "电台");
        MediaRun.tap(root, "氧气听书");
        MediaRun.tap(root, "远山剑客");
        MediaRun.tap(root, "第一章 拜师");
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        MediaRun.await("the chapter never played", () -> player.getPlayModel() != null && "第一章 拜师".equals(player.getPlayModel().musicName));
        PlayModel chapter = player.getPlayModel();
        assertTrue(chapter.musicUrl, chapter.musicUrl.startsWith(MainScreen.server().baseUrl() + "/order/sdmain-"));
        HttpURLConnection c = (HttpURLConnection) new URL(chapter.musicUrl).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertTrue(in.readAllBytes().length > 44);
        }
    }
}
