package com.telmerex.imusic.service;

import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.fragment.CollectPlayListFragment;
import com.telmerex.imusic.controller.fragment.CollectVideoFragment;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.live.ui.LiveDetailsActivity;
import com.telmerex.imusic.video.VideoFullActivity;
import com.telmerex.iting.musiclib.LibraryRun;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏's 视频 and 歌单 by touch, 小明 signed in: two short videos kept from their pages' 收藏, then taken out together by 视频's 批量; two kept song lists taken out by 歌单's. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideoFavouritesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** Her favourites of resType. */
    private static long kept(List<JSONObject> favourites, int resType) {
        synchronized (favourites) {
            return favourites.stream().filter(f -> f.optInt("resType") == resType).count();
        }
    }

    /** Ticks every row of the batch editor that the header's icon opened, taps 清除收藏 (none ticked first: refused) and 确定. */
    private static void takeOutAll(View home, String noneTicked) throws Exception {
        LibraryRun.await("ticks", () -> LibraryRun.shown(home, R.id.music_edit_icon).size() == 2);
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LibraryRun.touch(bar.findViewById(R.id.bottom_del));
        LibraryRun.await("none ticked", () -> ShadowToast.showedToast(noneTicked));
        for (View tick : LibraryRun.shown(home, R.id.music_edit_icon)) {
            LibraryRun.touch(tick);
        }
        LibraryRun.touch(bar.findViewById(R.id.bottom_del));
        LibraryRun.inDialog("确定");
    }

    @Test
    public void videosAndSongListsKeptThenTakenOutTogether() throws Exception {
        List<JSONObject> favourites = MainScreen.server().state().list("favourites:1001");
        for (long list : new long[]{3401, 3402}) {
            favourites.add(new JSONObject().put("resId", list).put("resType", 34).put("parentId", 0));
        }
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        View home = main.getWindow().getDecorView();

        // 音乐库 → 视频 → 热门: each video's user area opens its page, whose 收藏 keeps it
        MediaRun.tap(home, "音乐库");
        MediaRun.tap(home, "视频");
        VideoFullActivity videos = MediaRun.next(VideoFullActivity.class);
        View list = videos.getWindow().getDecorView();
        MediaRun.tap(list, "热门");
        for (String owner : new String[]{"小红", "小明"}) {
            MediaRun.await("热门's videos", () -> !MediaRun.shown(list, owner).isEmpty());
            MediaRun.tap(list, owner);
            LiveDetailsActivity details = MediaRun.next(LiveDetailsActivity.class);
            long before = kept(favourites, 64);
            LibraryRun.touch(details.findViewById(R.id.img_fav));
            LibraryRun.await("kept", () -> kept(favourites, 64) == before + 1 && ShadowToast.showedToast("已添加到\"我的收藏\""));
            details.finish();
        }
        videos.finish();

        // 我的 → 我的收藏 → 视频 lists both; its 批量 takes them out
        MediaRun.tap(home, "我的");
        LibraryRun.touch(LibraryRun.text(home, "我的收藏"));
        MediaRun.tap(home, "视频");
        LibraryRun.await("both videos listed", () -> LibraryRun.fragment(main, CollectVideoFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, CollectVideoFragment.class).getView()).containsAll(List.of("2个视频", "晨光现场", "Blue Road 排练")));
        LibraryRun.touch(LibraryRun.fragment(main, CollectVideoFragment.class).getView().findViewById(R.id.home_title_new));
        takeOutAll(home, "请选择要取消收藏的视频");
        LibraryRun.await("videos taken out", () -> kept(favourites, 64) == 0
                && !LibraryRun.texts(LibraryRun.fragment(main, CollectVideoFragment.class).getView()).contains("晨光现场"));

        // 歌单 lists the two kept song lists; its 批量 takes them out
        MediaRun.tap(home, "歌单");
        LibraryRun.await("both lists listed", () -> LibraryRun.fragment(main, CollectPlayListFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, CollectPlayListFragment.class).getView()).containsAll(List.of("清晨歌单", "Night Drive")));
        LibraryRun.touch(LibraryRun.fragment(main, CollectPlayListFragment.class).getView().findViewById(R.id.home_title_new));
        takeOutAll(home, "请选择要取消收藏的歌曲");
        LibraryRun.await("lists taken out", () -> favourites.isEmpty()
                && !LibraryRun.texts(LibraryRun.fragment(main, CollectPlayListFragment.class).getView()).contains("Night Drive"));
    }
}
