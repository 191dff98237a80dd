package com.telmerex.imusic.o2ting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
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
import static org.robolectric.Shadows.shadowOf;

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

    /** Waits until the text is shown, lets the pagers settle (a frame drawn), then taps it. */
    static void tapWhenShown(View root, String text) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!shown(root, text)) {
            assertTrue("\"" + text + "\" never shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        MainScreen.tap(root, text);
    }

    static boolean shown(View root, String text) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof android.view.ViewGroup) {
                for (int c = 0; c < ((android.view.ViewGroup) v).getChildCount(); c++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(c));
                }
            } else if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aChapterOfABookPlaysFromTheRadioTab() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.tap(root, "电台");
        tapWhenShown(root, "氧气听书");
        tapWhenShown(root, "远山剑客");
        tapWhenShown(root, "第一章 拜师");
        MusicPlayManager player = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 60000;
        while (player.getPlayModel() == null || !"第一章 拜师".equals(player.getPlayModel().musicName)) {
            assertTrue("the chapter never played", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        PlayModel chapter = player.getPlayModel();
        assertTrue(chapter.musicUrl, chapter.musicUrl.startsWith(MainScreen.server().baseUrl() + "/order/sdmain-"));
        HttpURLConnection c = (HttpURLConnection) new URL(chapter.musicUrl).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertTrue(in.readAllBytes().length > 44);
        }
    }
}
