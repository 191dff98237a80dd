package com.telmerex.imusic.controller.playerpage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.music.Status;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pages: the right page's 相似歌曲 and the lyrics' 报错, from the mini bar's now-playing screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PlayerPagesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    /** The player service with the list's songs, each ten minutes long: none ends while a test waits for the server. */
    private static void startPlayer() {
        String[] songs = {PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav")};
        PlayTest.startPlayerService(songs);
        for (String song : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(600_000, 10));
        }
    }

    /**
     * The player's right page: 相似歌曲 queues the server's songs like the one playing (its singer's
     * and album's) next, so 下一首 plays 远方的路's like, 晨光, instead of the list's next, Blue Road.
     */
    @Test
    public void similarSongsFromTheRightPagePlayNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPlayer();
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(app);
        Activity player = PlayTest.nowPlaying(main);
        View root = player.getWindow().getDecorView();
        PlayTest.idle(100);
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_next_btn));
        assertTrue(PlayTest.await(() -> manager.getPlayModel().resID == 2002));

        // a swipe to the right page, its 相似歌曲
        PlayTest.drag(root, root.getWidth() * 0.9f, root.getHeight() * 0.4f, root.getWidth() * 0.1f, root.getHeight() * 0.4f);
        PlayTest.settle(root);
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_page_right_similar));
        assertTrue(PlayTest.await(() -> "下一首播放相似歌曲".equals(ShadowToast.getTextOfLatestToast())));
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_next_btn));
        assertTrue(PlayTest.await(() -> manager.getPlayModel().resID == 2001));
        assertEquals("晨光", ((TextView) root.findViewById(R.id.player_songname_textview)).getText().toString());
    }

    /** The lyrics' 报错: 提交 asks for an option first; with 歌词错误 ticked the report reaches the server. */
    @Test
    public void lyricsErrorReportReachesTheServer() throws Exception {
        startPlayer();
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        Activity player = PlayTest.nowPlaying(main);
        View root = player.getWindow().getDecorView();
        PlayTest.idle(100);
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_music_img));
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_error_btn));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MainScreen.tap(dialog, "提交");
        assertEquals("请选择需要报错的选项", ShadowToast.getTextOfLatestToast());
        MainScreen.tap(dialog, "歌词错误");
        MainScreen.tap(dialog, "提交");
        assertTrue(PlayTest.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        org.json.JSONObject report = PlayTest.server.state().list("songErrors").get(0);
        assertEquals(MusicPlayManager.getInstance(main).getPlayModel().resID, report.getLong("resId"));
        assertEquals("4", report.getString("errorType"));
    }

    /** A pushed song list's screen (its "ids"), closed before the server's songs come: their late answer is dropped, no crash. */
    @Test
    public void aPushedSongsScreenClosedBeforeTheSongsComeDropsThem() throws Exception {
        startPlayer();
        Map<String, Command> commands = ReflectionHelpers.getField(PlayTest.server, "commands");
        Command songs = commands.get("get_songs_by_ids");
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1), answered = new CountDownLatch(1);
        PlayTest.server.command("get_songs_by_ids", call -> {
            asked.countDown();
            answer.await();
            answered.countDown();
            return songs.run(call);
        });
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("ids", "2001,2002");
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, push).setup();
        assertTrue(asked.await(30, TimeUnit.SECONDS));
        player.pause().stop().destroy();
        answer.countDown();
        assertTrue(answered.await(30, TimeUnit.SECONDS));
        for (int i = 0; i < 40; i++) { // the late answer reaches the closed screen's callback
            Thread.sleep(50);
            PlayTest.idle(100);
        }
        PlayTest.server.command("get_songs_by_ids", songs);
    }
}
