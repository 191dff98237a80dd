package com.telmerex.imusic.ximalaya;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.o2ting.O2XimalayaFmPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start by touch: 电台 → a category (音乐) → an album, whose tracks the SDK stand-in
 * fetches from the stub server (newest first); a track plays and the mini player opens the FM
 * player on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class XimalayaPlayListFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @Test
    public void albumTrackPlaysAndTheMiniPlayerOpensTheFmPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainScreen.server().fileUrl("song1.wav")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "电台");
        MediaRun.tap(root, "音乐");
        MediaRun.tap(root, "安静的吉他和歌");
        MediaRun.await("tracks", () -> !MediaRun.shown(root, "第一首 清晨").isEmpty());
        int[] newer = new int[2];
        int[] older = new int[2];
        MediaRun.shown(root, "第二首 黄昏").get(0).getLocationInWindow(newer);
        MediaRun.shown(root, "第一首 清晨").get(0).getLocationInWindow(older);
        assertTrue("newest first", newer[1] < older[1]);

        MediaRun.tap(root, "第一首 清晨");
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        MediaRun.await("the track never played", () -> player.getPlayModel() != null && "第一首 清晨".equals(player.getPlayModel().musicName));
        // the mini player at the bottom shows it; a tap on it opens the FM player
        TextView[] mini = new TextView[1];
        MediaRun.await("the mini player shows the track", () -> {
            for (TextView t : MediaRun.shown(root, "第一首 清晨")) {
                mini[0] = t.getId() == com.fenberen.common.R.id.mini_player_song_textview ? t : mini[0];
            }
            return mini[0] != null;
        });
        MainScreen.tap(mini[0]);
        O2XimalayaFmPlayerActivity fm = MediaRun.next(O2XimalayaFmPlayerActivity.class);
        MediaRun.await("the FM player shows the track", () -> !MediaRun.shown(fm.getWindow().getDecorView(), "第一首 清晨").isEmpty());
        fm.finish();
    }

    /**
     * 电台 → 全部分类 → 情感生活 before the 喜马拉雅 home has loaded: its 精品 section lists 精品夜读,
     * whose sound 雨夜 doesn't play for a user without the membership.
     */
    @Test
    public void aVipAlbumFromItsCategoryDoesNotPlay() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "电台");
        MediaRun.tap(root, "全部分类");
        MediaRun.tap(MediaRun.next(XimalayaCategoryActivity.class).getWindow().getDecorView(), "情感生活");
        MediaRun.await("the sections never loaded", () -> MediaRun.shown(root, "晚安情话").size() == 2
                && MediaRun.shown(root, "心理课堂").size() == 2 && !MediaRun.shown(root, "精品夜读").isEmpty());
        LibraryRun.view(LibraryRun.fragment(main, XimalayaCategoryDetailFragment.class).getView(), ListView.class).scrollListBy(400);
        MediaRun.tap(root, "精品夜读");
        MediaRun.tap(root, "第一篇 雨夜");
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        MediaRun.await("雨夜 never taken", () -> player.getPlayModel() != null && "第一篇 雨夜".equals(player.getPlayModel().musicName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse("雨夜 plays", player.isPlaying());
    }
}
