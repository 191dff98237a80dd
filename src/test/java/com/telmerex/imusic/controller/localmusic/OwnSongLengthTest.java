package com.telmerex.imusic.controller.localmusic;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the scan filters as they come, 本地歌曲 lists one's own song by the length of its audio (an MP3's at any sample
 * rate), and leaves out one under a minute; an MP3's mark follows its bit rate.
 */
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
        // and MP3s, no tags: 70 s at 8 kHz (MPEG-2.5, 64 kbit/s) and 4 min at 320 kbit/s
        mp3("Music/夜航.mp3", "sine-8khz-64k.mp3", 195);
        mp3("Music/长街.mp3", "sine-44khz-320k.mp3", 1021);
        IMusicMainActivity main = LibraryRun.main();

        // 我的 → 本地歌曲: the scan screen, its filters as they come (songs under 60 s left out), 扫描, 扫描完成
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        LibraryRun.touch(LibraryRun.scrollTo(LibraryRun.view(mine.getView(), RecyclerView.class), "本地歌曲"));
        MatchLyricsTest.scan(main, false);
        ListView songs = (ListView) LibraryRun.fragment(main, LocalMusicSongFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("songs listed", () -> LibraryRun.texts(songs).contains("(3首)")
                && LibraryRun.scrollTo(songs, "晚风") != null && LibraryRun.scrollTo(songs, "夜航") != null);
        assertNull(LibraryRun.scrollTo(songs, "片刻"));
        // the 320-kbit/s one is stored with bit 320: 320's mark, not 高品质's
        ImageView mark = ((View) LibraryRun.scrollTo(songs, "长街").getParent()).findViewById(R.id.local_hq_icon);
        assertEquals("320's mark", R.drawable.sq_icon, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** An MP3 in the phone's storage: a test clip (whole frames, no tags or header) repeated. */
    private static void mp3(String path, String clip, int times) throws Exception {
        byte[] frames = OwnSongLengthTest.class.getResourceAsStream("/" + clip).readAllBytes();
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), path))) {
            for (int i = 0; i < times; i++) {
                out.write(frames);
            }
        }
    }
}
