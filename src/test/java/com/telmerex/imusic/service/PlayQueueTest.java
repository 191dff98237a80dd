package com.telmerex.imusic.service;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.model.PlayModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.telmerex.imusic.service.PlayTest.await;
import static com.telmerex.imusic.service.PlayTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Now playing's queue page lists the queue; a row's delete removes its song, 清空 clears the queue and stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PlayQueueTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    private static List<String> names(List<PlayModel> queue) {
        List<String> names = new ArrayList<>();
        for (PlayModel model : queue) {
            names.add(model.musicName);
        }
        return names;
    }

    /** The rows of the queue page, as shown. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.songname_textview)).getText().toString());
        }
        return rows;
    }

    /** The saved queue: the rows that the queue is read from again. */
    private static boolean saved(List<String> expected) throws InterruptedException {
        return await(() -> expected.equals(names(new DefaultDAO(RuntimeEnvironment.getApplication())
                .queryToModel(PlayModel.class, true, "isRadio=0", null, "id asc"))));
    }

    @Test
    public void theQueuePageRemovesASongAndClearsTheQueue() throws Exception {
        PlayTest.startPlayerService(server.fileUrl("song1.wav"), server.fileUrl("song2.wav"), server.fileUrl("song3.wav"));
        Activity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(main);
        Activity player = PlayTest.nowPlaying(main);
        View root = player.getWindow().getDecorView();
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_play_pause_btn)); // paused, so the song stays
        assertTrue(await(() -> !manager.isPlaying()));

        // a swipe to the right shows the queue page
        PlayTest.drag(root, root.getWidth() * 0.2f, root.getHeight() * 0.5f, root.getWidth() * 0.9f, root.getHeight() * 0.5f);
        PlayTest.settle(root);
        ListView list = (ListView) PlayTest.onScreen(root, R.id.player_playlist_listview);
        assertEquals(List.of("晨光", "远方的路", "Blue Road"), rows(list));

        MainScreen.tap(list.getChildAt(2).findViewById(R.id.player_delete_img));
        assertEquals(List.of("晨光", "远方的路"), names(manager.getPlayList()));
        assertTrue(saved(List.of("晨光", "远方的路")));
        assertTrue(await(() -> rows(list).equals(List.of("晨光", "远方的路"))));

        MainScreen.tap(PlayTest.onScreen(root, R.id.clear_playlist_tv));
        Dialog confirm = ShadowDialog.getLatestDialog();
        MainScreen.tap(confirm.getWindow().getDecorView(), "确定");
        assertNull(manager.getPlayModel());
        assertTrue(player.isFinishing());
        manager.refreshPlayList();
        assertTrue(manager.getPlayList() == null || manager.getPlayList().isEmpty());
    }
}
