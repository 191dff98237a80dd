package com.telmerex.imusic.service;

import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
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

/** 视频's favourites by touch, 小明 signed in: two short videos kept from their pages' 收藏, then taken out together from 我的收藏 → 视频's 批量. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideoFavouritesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void videosKeptFromTheirPagesAndTakenOutTogether() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        View home = main.getWindow().getDecorView();
        List<JSONObject> favourites = MainScreen.server().state().list("favourites:1001");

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
            int before = favourites.size();
            LibraryRun.touch(details.findViewById(R.id.img_fav));
            LibraryRun.await("kept", () -> favourites.size() == before + 1 && ShadowToast.showedToast("已添加到\"我的收藏\""));
            details.finish();
        }
        assertEquals(64, favourites.get(0).getInt("resType"));
        videos.finish();

        // 我的 → 我的收藏 → 视频 lists both; its 批量: 清除收藏 with none ticked is refused; both ticked, 清除收藏, 确定
        MediaRun.tap(home, "我的");
        LibraryRun.touch(LibraryRun.text(home, "我的收藏"));
        MediaRun.tap(home, "视频");
        LibraryRun.await("both listed", () -> LibraryRun.fragment(main, CollectVideoFragment.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, CollectVideoFragment.class).getView()).containsAll(List.of("2个视频", "晨光现场", "Blue Road 排练")));
        LibraryRun.touch(LibraryRun.fragment(main, CollectVideoFragment.class).getView().findViewById(R.id.home_title_new));
        LibraryRun.await("ticks", () -> LibraryRun.shown(home, R.id.music_edit_icon).size() == 2);
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LibraryRun.touch(bar.findViewById(R.id.bottom_del));
        LibraryRun.await("none ticked", () -> ShadowToast.showedToast("请选择要取消收藏的视频"));
        for (View tick : LibraryRun.shown(home, R.id.music_edit_icon)) {
            LibraryRun.touch(tick);
        }
        LibraryRun.touch(bar.findViewById(R.id.bottom_del));
        LibraryRun.inDialog("确定");
        LibraryRun.await("taken out", () -> favourites.isEmpty()
                && !LibraryRun.texts(LibraryRun.fragment(main, CollectVideoFragment.class).getView()).contains("晨光现场"));
    }
}
