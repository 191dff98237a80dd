package com.telmerex.imusic.mv;

import android.app.Activity;
import android.view.View;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.live.ui.LiveActivity;
import com.telmerex.imusic.live.ui.LiveDetailsActivity;
import com.telmerex.imusic.live.widget.media.IjkVideoView;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.video.VideoFullActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32 and J33 from the start by touch: 音乐库 → 视频 lists the MVs; an MV plays in the MV player
 * at each quality's frame size and downloads in the quality chosen; under 热门 a video's user area
 * opens its live details, which play it, and its user's picture the user's own videos.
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

    /** The MV player's video view once it plays. */
    static IjkVideoView playing(Activity screen) throws Exception {
        IjkVideoView[] found = new IjkVideoView[1];
        MediaRun.await("the MV never played", () -> {
            for (View v : AccountRun.all(screen.getWindow().getDecorView())) {
                if (v instanceof IjkVideoView && ((IjkVideoView) v).isPlaying()) {
                    found[0] = (IjkVideoView) v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anMvPlaysAndAVideosUserAreaOpensItsDetails() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        MediaRun.tap(main.getWindow().getDecorView(), "音乐库");
        MediaRun.tap(main.getWindow().getDecorView(), "视频");
        VideoFullActivity videos = MediaRun.next(VideoFullActivity.class);
        View list = videos.getWindow().getDecorView();

        // the MV opens at 高清 and plays that video's frame size; 超清 plays the larger one
        MediaRun.tap(list, "晨光现场");
        VideoIjkPlayerActivity mv = MediaRun.next(VideoIjkPlayerActivity.class);
        View player = mv.getWindow().getDecorView();
        IjkVideoView video = playing(mv);
        assertEquals(720, video.getVideoHeight());
        assertFalse(MediaRun.shown(player, "晨光现场").isEmpty());
        MediaRun.tap(player, "高清");
        MediaRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "超清");
        MediaRun.await("超清 never played", () -> video.isPlaying() && video.getVideoHeight() == 1080);
        assertFalse(MediaRun.shown(player, "超清").isEmpty());

        // download: the server's quality choice, 标清 is saved and then plays from the file
        for (View v : AccountRun.all(player)) {
            if (v.getId() == R.id.download_btn) {
                MainScreen.tap(v);
            }
        }
        MediaRun.await("no quality choice", () -> ShadowDialog.getLatestDialog() != null
                && !MediaRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "标清").isEmpty());
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaRun.tap(choice, "标清");
        MediaRun.tap(choice, "确定");
        MediaRun.await("the MV was never saved", () -> {
            List<DownloadInfo> rows = new DefaultDAO(mv).queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[] {"9101", "6"}, "");
            return rows != null && rows.size() == 1 && rows.get(0).state == 3;
        });
        mv.finish();
        MediaRun.tap(list, "晨光现场");
        VideoIjkPlayerActivity saved = MediaRun.next(VideoIjkPlayerActivity.class);
        assertTrue(saved.getIntent().getBooleanExtra("localMv", false));
        assertEquals(360, playing(saved).getVideoHeight());
        saved.finish();

        MediaRun.tap(list, "热门");
        MediaRun.tap(list, "小红");
        LiveDetailsActivity details = MediaRun.next(LiveDetailsActivity.class);
        assertFalse(MediaRun.shown(details.getWindow().getDecorView(), "乐队排练花絮").isEmpty());
        assertFalse(details.getIntent().getBooleanExtra("isScrollToComment", true));
        details.finish();

        // the user's picture opens the user's page, which lists only that user's videos
        MainScreen.tap(((View) MediaRun.shown(list, "小红").get(0).getParent()).findViewById(R.id.idv_userImg));
        View user = MediaRun.next(com.telmerex.imusic.controller.base.FullActivity.class).getWindow().getDecorView();
        MediaRun.await("the user's videos", () -> !MediaRun.shown(user, "Blue Road 排练").isEmpty());
        assertTrue(MediaRun.shown(user, "晨光现场").isEmpty());
    }

    /** J33 from the start by touch: the music home's live show entry (音乐专栏) opens the live screen, which plays its stream. */
    @Test
    public void theMusicHomesLiveEntryOpensTheLiveScreen() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "音乐库");
        MediaRun.await("no live entry", () -> {
            for (View v : AccountRun.all(root)) {
                if (v.getId() == R.id.mrl_recyclerview && v.isShown()) {
                    v.scrollBy(0, 200);
                }
            }
            int[] at = new int[2];
            for (View entry : MediaRun.shown(root, "晨光现场直播")) {
                entry.getLocationInWindow(at);
                at[1] += entry.getHeight();
            }
            return at[1] > 0 && at[1] < root.getHeight();
        });
        MediaRun.tap(root, "晨光现场直播");
        LiveActivity live = MediaRun.next(LiveActivity.class);
        assertEquals(MainScreen.server().fileUrl("mv9101-sd.avi"), live.getIntent().getStringExtra("live_url"));
        assertFalse(MediaRun.shown(live.getWindow().getDecorView(), "晨光现场直播").isEmpty());
    }
}
