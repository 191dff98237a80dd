package com.telmerex.imusic.controller.search;

import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The search's other type tabs: lyrics, song lists, MVs (a tapped one plays), rings. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class SearchTypesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** Each tab finds its own kind; a lyric line shows the whole key highlighted, though it was typed with a space. */
    @Test
    public void typeTabsFindLyricsSongListsMvsAndRings() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        LibraryRun.await("search bar", () -> music.getView().findViewById(R.id.mrl_superposed_search_layout).isShown());
        LibraryRun.touch(music.getView().findViewById(R.id.mrl_superposed_search_layout));
        LibraryRun.idle();
        SearchResultFragment search = LibraryRun.fragment(main, SearchResultFragment.class);
        EditText input = (EditText) search.getView().findViewById(R.id.search_input_txt);
        input.setText("一直 走");
        LibraryRun.touch(search.getView().findViewById(R.id.search_do));
        LibraryRun.idle();
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.search_result_pager);
        SearchResultListFragmentPagerAdapter tabs = (SearchResultListFragmentPagerAdapter) pager.getAdapter();

        pager.setCurrentItem(1);
        SearchResultListFragment lyrics = (SearchResultListFragment) tabs.getItem(1);
        LibraryRun.await("lyric found", () -> LibraryRun.texts(lyrics.getView()).contains("远方的路"));
        TextView line = (TextView) lyrics.getView().findViewById(R.id.song_lrc);
        assertEquals("一直走", line.getText().toString());
        Spanned text = (Spanned) line.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));

        input.setText("晨");
        LibraryRun.await("suggestion", () -> LibraryRun.texts(search.getView()).contains("晨光"));
        LibraryRun.touch(search.getView().findViewById(R.id.search_do));
        pager.setCurrentItem(2);
        SearchResultListFragment lists = (SearchResultListFragment) tabs.getItem(2);
        LibraryRun.await("song list found", () -> LibraryRun.texts(lists.getView()).contains("清晨歌单"));
        pager.setCurrentItem(3);
        SearchResultListFragment mvs = (SearchResultListFragment) tabs.getItem(3);
        LibraryRun.await("MV found", () -> LibraryRun.texts(mvs.getView()).contains("晨光现场"));
        // tapping the MV asks the server for its play address and opens the player on it
        ListView mvList = (ListView) LibraryRun.all(mvs.getView()).stream().filter(v -> v instanceof ListView).findFirst().get();
        LibraryRun.touch(LibraryRun.scrollTo(mvList, "晨光现场"));
        Intent[] player = new Intent[1];
        LibraryRun.await("MV player", () -> (player[0] = shadowOf(main).getNextStartedActivity()) != null
                && player[0].getComponent().getClassName().equals(VideoIjkPlayerActivity.class.getName()));
        assertEquals(MainScreen.server().fileUrl("mv9101-hd.mp4"), player[0].getStringExtra("mvPath"));
        pager.setCurrentItem(4);
        SearchResultListFragment rings = (SearchResultListFragment) tabs.getItem(4);
        LibraryRun.await("ring found", () -> LibraryRun.texts(rings.getView()).contains("晨光(彩铃版)"));
    }
}
