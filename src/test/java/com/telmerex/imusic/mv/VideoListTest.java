package com.telmerex.imusic.mv;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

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
import com.telmerex.imusic.video.VideoListSubdirectoryFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.AppServer;
import server.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start by touch: 音乐库 → 视频 lists the MVs (a tab tapped while they load
 * lists its own videos); an MV plays in the MV player at each quality's frame size and downloads in
 * the quality chosen (a better one replaces the saved copy, a worse one is refused); under 热门 a
 * video's user area opens its live details, which play it, and its user's picture the user's own
 * videos; the live show's chat room shows what is sent, and its gifts are given for points.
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

    /** Taps the MV player's download button, which reads 下载 (a touch on the video shows the hidden controls first), and chooses the quality in the server's choice. */
    private static void download(VideoIjkPlayerActivity mv, String quality) throws Exception {
        if (!mv.findViewById(R.id.foot_controll_ll).isShown()) {
            MainScreen.tap(mv.findViewById(R.id.mv_videoview));
        }
        for (View v : AccountRun.all(mv.getWindow().getDecorView())) {
            if (v.getId() == R.id.download_btn) {
                // the button reads 下载 (ic_download_sel is the 已下载 picture)
                assertEquals(R.drawable.player_download_selector, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId());
                MainScreen.tap(v);
            }
        }
        MediaRun.await("no quality choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !MediaRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), quality).isEmpty());
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaRun.tap(choice, quality);
        MediaRun.tap(choice, "确定");
    }

    /** The saved downloads of MV 9101 at the quality (bit: 1 超清, 2 高清, 3 标清). */
    private static int saved(Activity screen, int bit) {
        List<DownloadInfo> rows = new DefaultDAO(screen).queryToModel(DownloadInfo.class, true, "resID = ? and resType = ? and bit = ? and state = 3",
                new String[] {"9101", "6", String.valueOf(bit)}, "");
        return rows == null ? 0 : rows.size();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anMvPlaysAndAVideosUserAreaOpensItsDetails() throws Exception {
        // the tabs: 热门 tapped while the MVs still load (the server holds them) shows its own
        // videos, and the MVs, when they come, stay for the MV tab
        Field commands = AppServer.class.getDeclaredField("commands");
        commands.setAccessible(true);
        Command chart = ((Map<String, Command>) commands.get(MainScreen.server())).get("get_mv_top_list");
        CountDownLatch held = new CountDownLatch(1);
        MainScreen.server().command("get_mv_top_list", call -> {
            held.await();
            return chart.run(call);
        });
        VideoFullActivity videos;
        View list;
        View home;
        try {
            IMusicMainActivity main = MainScreen.open();
            home = main.getWindow().getDecorView();
            MediaRun.tap(main.getWindow().getDecorView(), "音乐库");
            MediaRun.tap(main.getWindow().getDecorView(), "视频");
            videos = MediaRun.next(VideoFullActivity.class);
            list = videos.getWindow().getDecorView();
            MediaRun.tap(list, "热门");
            MediaRun.await("热门's videos", () -> !MediaRun.shown(list, "Blue Road 排练").isEmpty());
        } finally {
            held.countDown();
            MainScreen.server().command("get_mv_top_list", chart);
        }
        Fragment fragment = videos.getSupportFragmentManager().getFragments().get(0);
        Field mvs = VideoListSubdirectoryFragment.class.getDeclaredField("mMvList");
        mvs.setAccessible(true);
        MediaRun.await("the MVs never came", () -> {
            try {
                return mvs.get(fragment) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(MediaRun.shown(list, "Blue Road 排练").isEmpty());
        assertTrue(MediaRun.shown(list, "远方的路 MV").isEmpty());
        MediaRun.tap(list, "MV");
        MediaRun.await("the MVs", () -> !MediaRun.shown(list, "远方的路 MV").isEmpty());
        assertTrue(MediaRun.shown(list, "Blue Road 排练").isEmpty());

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

        // download: the server's quality choice; 标清 is saved, then the better 超清 replaces it,
        // and 高清 is refused as worse than the saved copy; the MV then plays from the file
        download(mv, "标清");
        MediaRun.await("the MV was never saved", () -> saved(mv, 3) == 1);
        // its size, though the file (mv9101-sd.mp4) ends before a progress message tells it
        assertEquals(75510, new DefaultDAO(mv).queryToModel(DownloadInfo.class, true, "resID = ? and bit = ?", new String[] {"9101", "3"}, "").get(0).fileSize);
        download(mv, "超清");
        MediaRun.await("超清 was never saved", () -> saved(mv, 1) == 1);
        download(mv, "高清");
        MediaRun.await("高清 was not refused", () -> "本地已存在更高品质MV".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, saved(mv, 2));
        mv.finish();
        MediaRun.tap(list, "晨光现场");
        VideoIjkPlayerActivity saved = MediaRun.next(VideoIjkPlayerActivity.class);
        assertTrue(saved.getIntent().getBooleanExtra("localMv", false));
        assertEquals(1080, playing(saved).getVideoHeight());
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

        // the saved MV is filed under 我的 → 下载歌曲 (下载管理) as an MV, not as a song
        videos.finish();
        MediaRun.tap(home, "我的");
        MediaRun.tap(home, "下载歌曲");
        MediaRun.tap(home, "MV");
        MediaRun.await("the MV tab", () -> !MediaRun.shown(home, "1首MV").isEmpty() && !MediaRun.shown(home, "单曲").isEmpty());
        // its row: the title, and the size and singer, in a row's height
        MediaRun.await("the MV's row", () -> !MediaRun.shown(home, "晨光现场").isEmpty() && !MediaRun.shown(home, "0.13M  小明").isEmpty());
        View row = MediaRun.shown(home, "0.13M  小明").get(0);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        assertTrue("a row " + row.getHeight() + " px tall", row.getHeight() < home.getHeight() / 6);
    }

    /** From the start by touch: the music home's live show entry (音乐专栏) opens the live screen, which plays its stream; its share icon opens the share sheet. */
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
        View screen = live.getWindow().getDecorView();
        assertEquals(MainScreen.server().fileUrl("mv9101-sd.mp4"), live.getIntent().getStringExtra("live_url"));
        assertFalse(MediaRun.shown(screen, "晨光现场直播").isEmpty());

        // 聊天室: sending asks for a login first; the message sent then shows in the room's list
        ((EditText) live.findViewById(R.id.live_chat_input)).setText("现场好热闹");
        MainScreen.tap(live.findViewById(R.id.live_chat_send_img));
        MediaRun.signIn();
        ((EditText) live.findViewById(R.id.live_chat_input)).setText("现场好热闹");
        MainScreen.tap(live.findViewById(R.id.live_chat_send_img));
        MediaRun.await("the message never showed", () -> !MediaRun.shown(screen, "现场好热闹").isEmpty());

        // gifts: the panel lists the server's gifts and the user's points (小明's 20); a gift of
        // 5 points is given, and the ranking above the room shows them; one past the points left
        // asks to earn more
        MainScreen.tap(live.findViewById(R.id.live_gift_pop_img));
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaRun.await("no points", () -> !MediaRun.shown(gifts, "20").isEmpty());
        MediaRun.tap(gifts, "掌声响起来");
        MediaRun.await("the gift was never given", () -> !MediaRun.shown(gifts, "15").isEmpty());
        MediaRun.tap(gifts, "至尊项链");
        MediaRun.await("no 积分不足", () -> !MediaRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "亲，积分不足，去赚点吧？").isEmpty());
        MediaRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不要");
        MediaRun.await("the ranking never showed the gift", () -> live.findViewById(R.id.rv_user).isShown() && !MediaRun.shown(live.findViewById(R.id.rv_user), "5").isEmpty());

        // the share icon: the server's share of the show on (get_live_share) opens the share sheet
        MainScreen.tap(live.findViewById(R.id.title_more));
        MediaRun.await("no share sheet", () -> !MediaRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈").isEmpty());
    }
}
