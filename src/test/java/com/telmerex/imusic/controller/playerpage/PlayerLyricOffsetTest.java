package com.telmerex.imusic.controller.playerpage;

import android.app.Activity;
import android.view.View;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.playerpage.lrc.MarqueeLyricView;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.imusic.view.LyricView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The lyrics' 歌词偏移 on the now-playing screen (a class of its own: a later player test in the same JVM finds no cover on screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PlayerLyricOffsetTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    /** 延后 moves the center page's lyrics by as much as the scrolling lyrics. */
    @Test
    public void theCenterLyricsTakeTheLyricOffset() throws Exception {
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        IMusicMainActivity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        Activity player = PlayTest.nowPlaying(main);
        View root = player.getWindow().getDecorView();
        PlayTest.idle(100);
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_music_img));
        LyricView lyrics = (LyricView) root.findViewById(R.id.lrc_view);
        // the song's lyrics, fetched from the server, in place of the 暂无歌词 placeholder
        assertTrue(PlayTest.await(() -> lyrics.getCurrentLrc() != null && lyrics.getCurrentLrc().length() > 0
                && !lyrics.getCurrentLrc().contains("暂无歌词") && !lyrics.getCurrentLrc().contains("歌词搜索")));
        MainScreen.tap(PlayTest.onScreen(root, R.id.player_lyricOffset_btn));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PlayTest.settle(sheet);
        MainScreen.tap(sheet.findViewById(R.id.lyric_offset_plus));
        MarqueeLyricView center = (MarqueeLyricView) root.findViewById(R.id.player_pager_center_lyricView);
        assertTrue(lyrics.getLyricParser().getOffset() > 0);
        assertEquals(lyrics.getLyricParser().getOffset(), center.getLyricParser().getOffset());
    }
}
