package com.telmerex.imusic.controller.search.history;

import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** History rules: a key searched again keeps one row and moves to the top; clearing by type keeps the others. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    private static List<String> keys(List<SearchHistoryModel> models) {
        List<String> keys = new ArrayList<>();
        for (SearchHistoryModel model : models) {
            keys.add(model.getSearchKey());
        }
        return keys;
    }

    @Test
    public void historyKeepsOneRowPerKeyNewestFirstAndClearsByType() throws Exception {
        SearchHistoryManager history = SearchHistoryManager.getInstance(LibraryRun.main());
        history.addSearchHistory(1, "晨光");
        Thread.sleep(5);
        history.addSearchHistory(2, "林一");
        Thread.sleep(5);
        history.addSearchHistory(1, "blue");
        Thread.sleep(5);
        history.addSearchHistory(1, "晨光");

        assertEquals("[晨光, blue, 林一]", keys(history.getSearchHistories(3)).toString());
        assertEquals("[晨光, blue]", keys(history.getSearchHistories(2)).toString());

        history.clearSearchHistoryByType(1);
        assertEquals("[林一]", keys(history.getSearchHistoriesAll()).toString());
        history.clearSearchHistoryAll();
        assertEquals("[]", keys(history.getSearchHistoriesAll()).toString());
    }
}
