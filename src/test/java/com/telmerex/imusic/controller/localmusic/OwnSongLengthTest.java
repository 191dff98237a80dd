package com.telmerex.imusic.controller.localmusic;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

/** J17: with the scan filters as they come, 本地歌曲 lists one's own song by the length of its audio, and leaves out one under a minute. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class OwnSongLengthTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void ownSongOfAMinuteOrMoreIsListedAndAShorterOneLeftOut() throws Exception {
        // one's own songs in Music/, of real audio (both over 500 KB): 72 s and 40 s, no tags
        LibraryRun.song("Music/晚风.wav", 72);
        LibraryRun.song("Music/片刻.wav", 40);
        IMusicMainActivity main = LibraryRun.main();

        // 我的 → 本地歌曲: the scan screen, its filters as they come (songs under 60 s left out), 扫描, 扫描完成
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        MatchLyricsTest.scan(main, false);
        ListView songs = (ListView) LibraryRun.fragment(main, LocalMusicSongFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("song listed", () -> LibraryRun.texts(songs).contains("(1首)") && LibraryRun.scrollTo(songs, "晚风") != null);
        assertNull(LibraryRun.scrollTo(songs, "片刻"));
    }
}
