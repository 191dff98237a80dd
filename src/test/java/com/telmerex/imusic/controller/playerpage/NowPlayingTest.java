package com.telmerex.imusic.controller.playerpage;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the mini bar the now-playing screen shows the song, its progress and its lyrics, scrolled with the time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class NowPlayingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    @Test
    public void theMiniBarOpensTheSongWithItsLyricLineAtTheTimeSeekedTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        MusicPlayManager manager = MusicPlayManager.getInstance(app);

        Activity player = PlayTest.nowPlaying(main);
        assertTrue(player instanceof PlayerActivity);
        View root = player.getWindow().getDecorView();
        PlayTest.idle(100);
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_play_pause_btn));
        assertTrue(PlayTest.await(() -> manager.getPlayStatus() == Status.paused));
        assertEquals("晨光", ((TextView) root.findViewById(R.id.player_songname_textview)).getText().toString());
        assertEquals("林一", ((TextView) root.findViewById(R.id.player_singer_textview)).getText().toString());

        // the cover gives way to the lyrics, fetched from the server on another thread
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_music_img));
        LyricView lyrics = (LyricView) PlayTest.onScreen(root, R.id.lrc_view);
        assertTrue(PlayTest.await(() -> "晨光".equals(lyrics.getCurrentLrc())));

        // a finger on the seek bar at 60 %: 1.2 s of the song's 2 s
        SeekBar bar = (SeekBar) ((android.view.ViewGroup) PlayTest.onScreen(root, R.id.ll_seekbar_container)).getChildAt(0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + 0.6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = at[1] + bar.getHeight() / 2f;
        PlayTest.drag(root, x, y, x, y);
        assertTrue(PlayTest.await(() -> Math.abs(manager.getCurrentPostion() - 1200) < 100));
        assertTrue(PlayTest.await(() -> "照进了房间".equals(lyrics.getCurrentLrc())));
        assertEquals("00:01", ((TextView) root.findViewById(R.id.player_current_position_textView)).getText().toString());
        assertEquals("00:02", ((TextView) root.findViewById(R.id.player_duration_textView)).getText().toString());
    }
}
