package com.telmerex.imusic.service;

import com.telmerex.imusic.model.PlayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        manager.refreshPlayList();
        assertEquals(List.of("S1", "S2", "S3", "S4"), names(manager.getPlayList()));

        manager.removePlaySong(manager.getPlayList().get(2));
        assertEquals(List.of("S1", "S2", "S4"), names(manager.getPlayList()));
        manager.removePlaySong(manager.getPlayList().get(0)); // the playing one: the next plays
        assertTrue(awaitStarted(manager));
        assertEquals("S2", manager.getPlayModel().musicName);
        manager.refreshPlayList();
        assertEquals(List.of("S2", "S4"), names(manager.getPlayList()));

        manager.removePlayList();
        assertNull(manager.getPlayModel());
        manager.refreshPlayList();
        assertTrue(manager.getPlayList() == null || manager.getPlayList().isEmpty());
    }
}
