package com.telmerex.iting.musiclib.music;

import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The home's newest songs open in a list; an album's page (from its entry) plays all; a pushed catalogue column shows its songs. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class AlbumCatalogTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void albumPlaysAllAndColumnListsItsSongs() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        android.support.v7.widget.RecyclerView home = LibraryRun.view(music.getView(), android.support.v7.widget.RecyclerView.class);
        LibraryRun.await("new songs section", () -> LibraryRun.scrollTo(home, "新歌速递") != null);
        LibraryRun.touch(LibraryRun.scrollTo(home, "新歌速递"));
        LibraryRun.await("new songs page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null);
        ListView newSongs = LibraryRun.view(LibraryRun.fragment(main, Activity_PlayList.class).getView(), ListView.class);
        LibraryRun.await("new songs", () -> LibraryRun.scrollTo(newSongs, "Quiet Night") != null);
        assertNotNull(LibraryRun.scrollTo(newSongs, "远方的路"));

        Activity_PlayList newSongsPage = LibraryRun.fragment(main, Activity_PlayList.class);
        main.onNewIntent(new Intent(Constants.ACTION_GOTO_ALBUM).putExtra("albumId", 4402L));
        LibraryRun.await("album page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != newSongsPage);
        Activity_PlayList album = LibraryRun.fragment(main, Activity_PlayList.class);
        ListView songs = LibraryRun.view(album.getView(), ListView.class);
        LibraryRun.await("album songs", () -> LibraryRun.scrollTo(songs, "Quiet Night") != null);
        LibraryRun.touch(LibraryRun.text(album.getView(), "播放全部"));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("album queued", () -> player.getPlayList() != null && player.getPlayList().size() == 2);
        assertEquals(2003L, player.getPlayModel().resID);

        main.onNewIntent(new Intent(Constants.ACTION_GOTO_MUSIC_LIST).putExtra("resId", 6402L).putExtra("name", "夜晚慢歌"));
        LibraryRun.await("column page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != album);
        Activity_PlayList column = LibraryRun.fragment(main, Activity_PlayList.class);
        LibraryRun.await("column songs", () -> LibraryRun.texts(column.getView()).contains("(共3首)"));
        ListView columnSongs = LibraryRun.view(column.getView(), ListView.class);
        assertNotNull(LibraryRun.scrollTo(columnSongs, "Quiet Night"));
        assertNotNull(LibraryRun.scrollTo(columnSongs, "晨光"));
    }
}
