package com.telmerex.imusic.controller.search;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.search.history.SearchHistoryManager;
import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from the music tab's search bar: hot words, a search by type, its history (a row searches again, its icon deletes it); 返回 closes it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class SearchTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void searchShowsHotWordsFindsSongsAndKeepsTheKey() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        LibraryRun.await("search bar", () -> music.getView().findViewById(R.id.mrl_superposed_search_layout).isShown());
        LibraryRun.touch(music.getView().findViewById(R.id.mrl_superposed_search_layout));
        LibraryRun.idle();
        SearchResultFragment search = LibraryRun.fragment(main, SearchResultFragment.class);
        GridView hotWords = (GridView) search.getView().findViewById(R.id.search_hot_words_grid);
        LibraryRun.await("hot words", () -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() > 0);
        assertTrue(LibraryRun.texts(hotWords).toString(), LibraryRun.texts(hotWords).contains("Blue Road"));
        // the bar, padded for the status bar, holds the field's line (its hint, then the words typed) and 返回's picture
        EditText input = (EditText) search.getView().findViewById(R.id.search_input_txt);
        ImageView back = (ImageView) search.getView().findViewById(R.id.search_back);
        assertTrue(input.getHeight() - input.getTotalPaddingTop() - input.getTotalPaddingBottom() >= input.getLineHeight());
        assertTrue(back.getDrawable() != null && back.getBottom() <= ((View) back.getParent()).getHeight());

        input.setText("blue");
        LibraryRun.touch(search.getView().findViewById(R.id.search_do));
        LibraryRun.await("songs found", () -> LibraryRun.texts(search.getView()).contains("Blue Road"));

        List<String> keys = new ArrayList<>();
        for (SearchHistoryModel model : SearchHistoryManager.getInstance(main).getSearchHistories(3)) {
            keys.add(model.getSearchKey());
        }
        assertEquals("[blue]", keys.toString());

        // the key kept in the history searches again when its row is tapped; its icon deletes it
        LibraryRun.touch(search.getView().findViewById(R.id.search_clean_search_key));
        ListView history = (ListView) search.getView().findViewById(R.id.search_history_list);
        LibraryRun.await("history row", () -> LibraryRun.texts(history).contains("blue"));
        LibraryRun.touch(LibraryRun.text(history, "blue"));
        LibraryRun.await("searched again", () -> LibraryRun.texts(search.getView()).contains("Blue Road")
                && !history.isShown());
        LibraryRun.touch(search.getView().findViewById(R.id.search_clean_search_key));
        LibraryRun.await("history row", () -> LibraryRun.texts(history).contains("blue"));
        LibraryRun.touch(LibraryRun.shown(history, R.id.search_history_clean_one).get(0));
        assertTrue(SearchHistoryManager.getInstance(main).getSearchHistories(3).isEmpty());
        assertTrue(LibraryRun.shown(history, R.id.search_history_key).isEmpty());
        LibraryRun.touch(back);
        LibraryRun.await("search closed", () -> LibraryRun.fragment(main, SearchResultFragment.class) == null);
    }
}
