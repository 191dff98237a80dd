package com.telmerex.imusic.mv;

import android.view.View;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.live.ui.LiveDetailsActivity;
import com.telmerex.imusic.video.VideoFullActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertFalse;

/**
 * J32 and J33 from the start by touch: 音乐库 → 视频 lists the MVs; an MV plays in the MV player;
 * under 热门 a video's user area opens its live details, which play it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideoListTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        MainScreen.stopServer();
    }

    @Test
    public void anMvPlaysAndAVideosUserAreaOpensItsDetails() throws Exception {
        // the device's decoder: each served file lasts 4 s
        for (String file : new String[] {"song1.wav", "song3.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MainScreen.server().fileUrl(file)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        IMusicMainActivity main = MainScreen.open();
        MediaRun.tap(main.getWindow().getDecorView(), "音乐库");
        MediaRun.tap(main.getWindow().getDecorView(), "视频");
        VideoFullActivity videos = MediaRun.next(VideoFullActivity.class);
        View list = videos.getWindow().getDecorView();

        MediaRun.tap(list, "晨光现场");
        VideoIjkPlayerActivity mv = MediaRun.next(VideoIjkPlayerActivity.class);
        MediaRun.await("the MV never played", () -> {
            for (View v : com.telmerex.imusic.controller.login.AccountRun.all(mv.getWindow().getDecorView())) {
                if (v instanceof com.telmerex.imusic.live.widget.media.IjkVideoView && ((com.telmerex.imusic.live.widget.media.IjkVideoView) v).isPlaying()) {
                    return true;
                }
            }
            return false;
        });
        assertFalse(MediaRun.shown(mv.getWindow().getDecorView(), "晨光现场").isEmpty());
        mv.finish();

        MediaRun.tap(list, "热门");
        MediaRun.tap(list, "小红");
        LiveDetailsActivity details = MediaRun.next(LiveDetailsActivity.class);
        assertFalse(MediaRun.shown(details.getWindow().getDecorView(), "乐队排练花絮").isEmpty());
        assertFalse(details.getIntent().getBooleanExtra("isScrollToComment", true));
    }
}
