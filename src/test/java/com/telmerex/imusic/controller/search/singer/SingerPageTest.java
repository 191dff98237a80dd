package com.telmerex.imusic.controller.search.singer;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmerex.imusic.service.MusicPlayManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Singers: the home's 歌手 entry lists the hot singers and the categories; a tapped singer's page lists the songs and is followed. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class SingerPageTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void hotSingerOpensTheSingersSongs() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.signIn("13800000001");
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView list = LibraryRun.view(music.getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> list.getAdapter().getItemCount() > 2);
        LibraryRun.touch(LibraryRun.scrollTo(list, "歌手"));

        LibraryRun.await("singers page", () -> LibraryRun.fragment(main, SearchSingerFragment.class) != null);
        SearchSingerFragment singers = LibraryRun.fragment(main, SearchSingerFragment.class);
        LibraryRun.await("hot singers and categories", () -> LibraryRun.texts(singers.getView()).containsAll(Arrays.asList("林一", "华语歌手", "欧美歌手")));
        List<String> texts = LibraryRun.texts(singers.getView());
        assertTrue("most listened first: " + texts, texts.indexOf("Anna Lee") >= 0 && texts.indexOf("Anna Lee") < texts.indexOf("林一"));

        LibraryRun.touch(LibraryRun.text(singers.getView(), "林一"));
        LibraryRun.await("singer page", () -> LibraryRun.fragment(main, SingerDetailFragment.class) != null);
        SingerDetailFragment page = LibraryRun.fragment(main, SingerDetailFragment.class);
        LibraryRun.await("the singer's songs", () -> LibraryRun.texts(page.getView()).containsAll(Arrays.asList("晨光", "远方的路")));
        assertTrue(!LibraryRun.texts(page.getView()).contains("Blue Road"));

        LibraryRun.touch(LibraryRun.text(page.getView(), "关注"));
        LibraryRun.await("followed", () -> LibraryRun.texts(page.getView()).contains("已关注"));
        long user = MainScreen.server().state().userByMobile("13800000001").getLong("loginAccountId");
        assertEquals(1, MainScreen.server().state().list("singerFollows:" + user).size());

        // 批量: one song ticked, 播放 in the bottom bar plays only it
        LibraryRun.touch(LibraryRun.shown(page.getView(), com.fenberen.common.R.id.singer_detail_select_batch_icon).get(0));
        LibraryRun.await("batch page", () -> LibraryRun.fragment(main, SelectBatchSongsFragment.class) != null);
        LibraryRun.touch(LibraryRun.text(LibraryRun.fragment(main, SelectBatchSongsFragment.class).getView(), "远方的路"));
        View bar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LibraryRun.touch(bar.findViewById(com.fenberen.common.R.id.bottom_other));
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        LibraryRun.await("ticked song plays", () -> player.getPlayList() != null && player.getPlayList().size() == 1);
        assertEquals(2002L, player.getPlayModel().resID);
    }

    /** The singer list pages that destroyAll removed stay removed when the pager ends its update on them. */
    @Test
    public void destroyedListPagesStayRemoved() throws Exception {
        android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        int[] types = {com.fenberen.iting.R.string.search_result_tabs_song, com.fenberen.iting.R.string.search_result_tabs_album, com.fenberen.iting.R.string.search_result_tabs_mv};
        SingerDetailListFragmentAdapter adapter = new SingerDetailListFragmentAdapter(activity.getSupportFragmentManager(), types, activity, 1001L, pager);
        pager.setAdapter(adapter);
        LibraryRun.idle();
        adapter.destroyAll(pager);
        activity.getSupportFragmentManager().executePendingTransactions();
        pager.setAdapter(null);
        LibraryRun.idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().toString(), activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
