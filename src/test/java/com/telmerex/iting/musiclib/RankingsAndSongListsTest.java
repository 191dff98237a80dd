package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MusicCategoryActivity;
import com.telmerex.imusic.controller.songForm.SongFormMusicFragment;
import com.telmerex.imusic.controller.songForm.SongRankingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 排行 lists each ranking under its title and opens it; 歌单 lists the song lists and filters them by a chosen tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RankingsAndSongListsTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void rankingsOpenTheirSongsAndSongListsFilterByTag() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        LibraryRun.await("entries", () -> LibraryRun.texts(main).contains("排行"));
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "排行"));
        LibraryRun.await("rankings", () -> LibraryRun.fragment(main, SongRankingFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, SongRankingFragment.class).getView()).contains("收藏榜"));
        // each ranking once, under its own title, with its own first songs
        List<String> shown = LibraryRun.texts(LibraryRun.fragment(main, SongRankingFragment.class).getView());
        List<String> rows = Arrays.asList("音乐榜", "热歌榜", "1 Blue Road - Anna Lee", "2 晨光 - 林一", "3 远方的路 - 林一",
                "收藏榜", "1 Quiet Night - Anna Lee", "2 Blue Road - Anna Lee", "3 晨光 - 林一");
        assertEquals(rows, shown.subList(shown.indexOf("音乐榜"), shown.indexOf("音乐榜") + rows.size()));

        LibraryRun.touch(LibraryRun.text(LibraryRun.fragment(main, SongRankingFragment.class).getView(), "收藏榜"));
        LibraryRun.await("ranking's songs", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_PlayList.class).getView()).contains("Quiet Night"));
        main.onBackPressed();
        main.onBackPressed();
        LibraryRun.idle();

        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "歌单"));
        LibraryRun.await("song lists", () -> LibraryRun.fragment(main, SongFormMusicFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, SongFormMusicFragment.class).getView()).containsAll(Arrays.asList("清晨歌单", "Night Drive")));
        SongFormMusicFragment lists = LibraryRun.fragment(main, SongFormMusicFragment.class);
        LibraryRun.touch(LibraryRun.text(lists.getView(), "全部歌单"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity categories = Robolectric.buildActivity(MusicCategoryActivity.class, next).setup().get();
        LibraryRun.shown = categories;
        LibraryRun.await("tags", () -> LibraryRun.texts(categories).containsAll(Arrays.asList("全部歌单", "语种", "华语", "地区", "欧美")));
        LibraryRun.touch(LibraryRun.text(categories.getWindow().getDecorView(), "欧美"));
        assertTrue(categories.isFinishing());
        LibraryRun.shown = main;
        LibraryRun.await("欧美 lists", () -> !LibraryRun.texts(lists.getView()).contains("清晨歌单"));
        assertTrue(LibraryRun.texts(lists.getView()).containsAll(Arrays.asList("欧美", "Night Drive")));
        assertFalse(LibraryRun.view(lists.getView(), ListView.class).getAdapter().isEmpty());
    }

    /** The song lists' request fails: the sort and tag controls show, and 最新 asks again and lists them. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedSongListsOfferTheirControls() throws Exception {
        java.lang.reflect.Field commands = server.AppServer.class.getDeclaredField("commands");
        commands.setAccessible(true);
        server.Command lists = ((java.util.Map<String, server.Command>) commands.get(com.telmerex.imusic.controller.MainScreen.server())).get("get_share_playlist");
        com.telmerex.imusic.controller.MainScreen.server().command("get_share_playlist", call -> {
            throw new server.Call.Failure("-1", "服务器繁忙");
        });
        IMusicMainActivity main = LibraryRun.main();
        try {
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
            LibraryRun.await("entries", () -> LibraryRun.texts(main).contains("歌单"));
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "歌单"));
            LibraryRun.await("controls", () -> LibraryRun.fragment(main, SongFormMusicFragment.class) != null
                    && LibraryRun.texts(LibraryRun.fragment(main, SongFormMusicFragment.class).getView()).contains("最新"));
        } finally {
            com.telmerex.imusic.controller.MainScreen.server().command("get_share_playlist", lists);
        }
        SongFormMusicFragment page = LibraryRun.fragment(main, SongFormMusicFragment.class);
        LibraryRun.touch(LibraryRun.text(page.getView(), "最新"));
        LibraryRun.await("song lists", () -> LibraryRun.texts(page.getView()).contains("清晨歌单"));
    }

    /** A tag that no public song list carries (古典, only on a private one) clears the lists that the page showed. */
    @Test
    public void aTagWithoutSongListsClearsTheLists() throws Exception {
        org.json.JSONArray all = com.telmerex.imusic.controller.MainScreen.server().state().section("playlists");
        int given = all.length();
        all.put(new org.json.JSONObject().put("resId", 3600).put("resName", "私藏").put("isPublic", 0).put("tags", "古典"));
        try {
            IMusicMainActivity main = LibraryRun.main();
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
            LibraryRun.await("entries", () -> LibraryRun.texts(main).contains("歌单"));
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "歌单"));
            LibraryRun.await("song lists", () -> LibraryRun.fragment(main, SongFormMusicFragment.class) != null
                    && LibraryRun.texts(LibraryRun.fragment(main, SongFormMusicFragment.class).getView()).contains("清晨歌单"));
            SongFormMusicFragment lists = LibraryRun.fragment(main, SongFormMusicFragment.class);
            LibraryRun.touch(LibraryRun.text(lists.getView(), "全部歌单"));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity categories = Robolectric.buildActivity(MusicCategoryActivity.class, next).setup().get();
            LibraryRun.shown = categories;
            LibraryRun.await("tags", () -> LibraryRun.texts(categories).contains("古典"));
            LibraryRun.touch(LibraryRun.text(categories.getWindow().getDecorView(), "古典"));
            LibraryRun.shown = main;
            LibraryRun.await("no lists", () -> LibraryRun.texts(lists.getView()).contains("古典")
                    && !LibraryRun.texts(lists.getView()).contains("清晨歌单") && !LibraryRun.texts(lists.getView()).contains("Night Drive"));
        } finally {
            while (all.length() > given) {
                all.remove(given);
            }
        }
    }

    /** After three pages of 最热, 最新 lists its first page and 查看更多 then adds its second page. */
    @Test
    public void newSortLoadsItsOwnSecondPage() throws Exception {
        org.json.JSONArray all = com.telmerex.imusic.controller.MainScreen.server().state().section("playlists");
        int given = all.length();
        for (int i = 1; i <= 30; i++) {
            all.put(new org.json.JSONObject().put("resId", 3500 + i).put("resName", "歌单" + i).put("listenCount", i).put("tags", "华语"));
        }
        try {
            IMusicMainActivity main = LibraryRun.main();
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
            LibraryRun.await("entries", () -> LibraryRun.texts(main).contains("歌单"));
            LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "歌单"));
            LibraryRun.await("song lists", () -> LibraryRun.fragment(main, SongFormMusicFragment.class) != null
                    && LibraryRun.texts(LibraryRun.fragment(main, SongFormMusicFragment.class).getView()).contains("清晨歌单"));
            ListView list = LibraryRun.view(LibraryRun.fragment(main, SongFormMusicFragment.class).getView(), ListView.class);
            // 最热, most listened first: page 2 ends with 歌单13, page 3 with 歌单3
            for (String last : new String[]{"歌单13", "歌单3"}) {
                LibraryRun.touch(LibraryRun.scrollTo(list, "查看更多"));
                LibraryRun.await(last, () -> LibraryRun.scrollTo(list, last) != null);
            }
            // 最新, latest first: page 1 is 歌单30 to 歌单21, page 2 歌单20 to 歌单11
            LibraryRun.touch(LibraryRun.scrollTo(list, "最新"));
            LibraryRun.await("最新 page 1", () -> LibraryRun.scrollTo(list, "歌单21") != null && LibraryRun.scrollTo(list, "歌单3") == null);
            LibraryRun.touch(LibraryRun.scrollTo(list, "查看更多"));
            LibraryRun.await("最新 page 2", () -> LibraryRun.scrollTo(list, "歌单11") != null);
            assertTrue(LibraryRun.scrollTo(list, "Night Drive") == null);
        } finally {
            while (all.length() > given) {
                all.remove(given);
            }
        }
    }
}
