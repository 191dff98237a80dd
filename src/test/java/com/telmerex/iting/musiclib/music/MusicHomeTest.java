package com.telmerex.iting.musiclib.music;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** J12: the music tab loads the home sections from the server and opens what is tapped. */
@RunWith(RobolectricTestRunner.class)
public class MusicHomeTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void musicTabShowsRecommendationsAndOpensASongList() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.tap(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) { System.out.println("DBG " + f + " " + f.getChildFragmentManager().getFragments()); }
        LibraryRun.await("home sections", () -> LibraryRun.texts(main).contains("清晨歌单"));
        List<String> texts = LibraryRun.texts(main);
        System.out.println("music tab: " + texts);
        assertTrue(texts.toString(), texts.contains("晨光"));

        LibraryRun.tap(LibraryRun.text(main.getWindow().getDecorView(), "清晨歌单"));
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, com.telmerex.iting.musiclib.Activity_PlayList.class) != null);
        LibraryRun.await("song list songs", () -> LibraryRun.texts(main).contains("晨光") && LibraryRun.texts(main).contains("远方的路"));
    }
}
