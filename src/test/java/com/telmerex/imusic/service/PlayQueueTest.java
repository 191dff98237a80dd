package com.telmerex.imusic.service;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.PlayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.telmerex.imusic.service.PlayTest.await;
import static com.telmerex.imusic.service.PlayTest.awaitStarted;
import static com.telmerex.imusic.service.PlayTest.localFile;
import static com.telmerex.imusic.service.PlayTest.song;
import static com.telmerex.imusic.service.PlayTest.startPlayerService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J7: the play queue keeps its order as songs are removed; removing the playing song plays the next; clearing stops. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {

    private static List<String> names(List<PlayModel> queue) {
        List<String> names = new ArrayList<>();
        for (PlayModel model : queue) {
            names.add(model.musicName);
        }
        return names;
    }

    /**
     * The saved queue: the rows that refreshPlayList reads, read without replacing the manager's
     * list, since the queue is written on a thread of its own and a refresh before that write
     * would hand the write the old rows.
     */
    private static boolean saved(List<String> expected) throws InterruptedException {
        return await(() -> expected.equals(names(new DefaultDAO(RuntimeEnvironment.getApplication())
                .queryToModel(PlayModel.class, true, "isRadio=0", null, "id asc"))));
    }

    @Test
    public void removingAndClearingTheQueue() throws Exception {
        String[] files = {localFile("song1.wav"), localFile("song2.wav"), localFile("song3.wav"), localFile("song4.wav")};
        startPlayerService(files);
        List<PlayModel> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(song(0, "S" + (i + 1), files[i], 1));
        }
        MusicPlayManager manager = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        manager.playAll(list);
        assertTrue(awaitStarted(manager));
        assertTrue(saved(List.of("S1", "S2", "S3", "S4"))); // the playing song's own row write adds no second S1
        manager.refreshPlayList();
        assertEquals(List.of("S1", "S2", "S3", "S4"), names(manager.getPlayList()));

        manager.removePlaySong(manager.getPlayList().get(2));
        assertEquals(List.of("S1", "S2", "S4"), names(manager.getPlayList()));
        manager.removePlaySong(manager.getPlayList().get(0)); // the playing one: the next plays
        assertTrue(awaitStarted(manager));
        assertEquals("S2", manager.getPlayModel().musicName);
        assertTrue(saved(List.of("S2", "S4")));
        manager.refreshPlayList();
        assertEquals(List.of("S2", "S4"), names(manager.getPlayList()));

        manager.removePlayList();
        assertNull(manager.getPlayModel());
        manager.refreshPlayList();
        assertTrue(manager.getPlayList() == null || manager.getPlayList().isEmpty());
    }
}
