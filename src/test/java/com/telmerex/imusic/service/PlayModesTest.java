package com.telmerex.imusic.service;

import android.app.Application;

import com.telmerex.imusic.model.PlayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.telmerex.imusic.service.PlayTest.awaitStarted;
import static com.telmerex.imusic.service.PlayTest.idle;
import static com.telmerex.imusic.service.PlayTest.localFile;
import static com.telmerex.imusic.service.PlayTest.song;
import static com.telmerex.imusic.service.PlayTest.startPlayerService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The play modes (0 in order, 1 shuffle, 2 repeat one) and the queue order they follow. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest {

    private MusicPlayManager playThree() throws Exception {
        String[] files = {localFile("song1.wav"), localFile("song3.wav"), localFile("song4.wav")};
        startPlayerService(files);
        List<PlayModel> list = new ArrayList<>();
        list.add(song(0, "A", files[0], 1));
        list.add(song(0, "B", files[1], 1));
        list.add(song(0, "C", files[2], 1));
        MusicPlayManager manager = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        manager.playAll(list);
        assertTrue(awaitStarted(manager));
        return manager;
    }

    @Test
    public void inOrderASongThatEndsGoesOnToTheNextAndTheEndsOfTheQueueWrapAround() throws Exception {
        MusicPlayManager manager = playThree();
        assertEquals(0, manager.getPlayMode());
        assertEquals("C", manager.getNextPlayInfo(false, false).musicName);
        idle(2500); // A ends
        assertTrue(awaitStarted(manager));
        assertEquals("B", manager.getPlayModel().musicName);
        manager.playNext(false);
        assertTrue(awaitStarted(manager));
        assertEquals("C", manager.getPlayModel().musicName);
        assertEquals("A", manager.getNextPlayInfo(true, false).musicName);
    }

    @Test
    public void repeatOneReplaysTheSongThatEnded() throws Exception {
        MusicPlayManager manager = playThree();
        manager.setPlayMode(MusicPlayManager.PLAY_MODE_SINGLE);
        idle(2500);
        assertTrue(awaitStarted(manager));
        assertEquals("A", manager.getPlayModel().musicName);
    }

    @Test
    public void shuffleDrawsFromTheQueueOnly() throws Exception {
        MusicPlayManager manager = playThree();
        manager.setPlayMode(1);
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            drawn.add(manager.getNextPlayInfo(true, false).musicName);
        }
        assertTrue(drawn.toString(), Set.of("A", "B", "C").containsAll(drawn) && drawn.size() > 1);
    }

    @Test
    public void aSongNotInTheQueueHasNoNext() throws Exception {
        MusicPlayManager manager = playThree();
        manager.setPlayModel(song(0, "X", "/nowhere.wav", 1));
        assertNull(manager.getNextPlayInfo(true, false));
    }
}
