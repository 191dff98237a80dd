package com.telmerex.imusic.service;

import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.fragment.CollectShowsFragement;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 我的收藏's 节目 by touch, 小红 signed in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShowFavouritesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** 我的收藏 → 节目 with more kept shows than a page (30): 查看更多 at the list's end loads the rest. */
    @Test
    public void showsPastTheFirstPageLoadOnMore() throws Exception {
        IMusicMainActivity main = com.telmerex.imusic.controller.login.AccountRun.openMain();
        List<JSONObject> shows = MainScreen.server().state().list("show-favs:1002");
        for (int i = 1; i <= 31; i++) {
            shows.add(new JSONObject().put("showId", 9000 + i).put("title", "节目" + i).put("resType", 1));
        }
        LibraryRun.login(main, "13800000002", "abcdef");
        View home = main.getWindow().getDecorView();
        MediaRun.tap(home, "我的");
        LibraryRun.touch(LibraryRun.text(home, "我的收藏"));
        MediaRun.tap(home, "节目");
        LibraryRun.await("the first page", () -> LibraryRun.fragment(main, CollectShowsFragement.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, CollectShowsFragement.class).getView()).contains("30个节目"));
        View page = LibraryRun.fragment(main, CollectShowsFragement.class).getView();
        LibraryRun.touch(LibraryRun.scrollTo((android.view.ViewGroup) page.findViewById(R.id.show_listView), "查看更多"));
        LibraryRun.await("the rest", () -> LibraryRun.texts(page).contains("31个节目"));
    }
}
