package com.telmerex.imusic.controller.playerpage;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.view.LyricView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the now-playing screen shows the song, its progress and its lyrics, scrolled with the time. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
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

    static List<View> all(View root) {
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    @Test
    public void showsTheSongAndItsLyricLineAtTheTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(server.fileUrl("song1.wav"));
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(2001, "", null, 0))));
        assertTrue(PlayTest.awaitStarted(manager));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        manager.seekTo(1200);
        manager.pause();
        PlayTest.idle(2100); // the screen's progress tick comes every 2 s while paused
        View root = player.getWindow().getDecorView();
        // the lyrics come from the server on another thread
        assertTrue(PlayTest.await(() -> all(root).stream()
                .anyMatch(v -> v instanceof LyricView && "照进了房间".equals(((LyricView) v).getCurrentLrc()))));
        List<String> texts = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof LyricView) {
                lines.add(((LyricView) view).getCurrentLrc());
            }
            if (view instanceof SeekBar) {
                texts.add("seek " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
            }
        }
        assertTrue(texts.toString(), texts.contains("晨光") && texts.contains("林一"));
        assertTrue(texts.toString(), texts.contains("seek 1200/2000") && texts.contains("00:01") && texts.contains("00:02"));
        assertTrue(lines.toString(), lines.contains("照进了房间"));
    }
}
