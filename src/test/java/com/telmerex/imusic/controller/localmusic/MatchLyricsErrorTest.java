package com.telmerex.imusic.controller.localmusic;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertFalse;

/** 一键匹配歌词 while the server answers each lyric lookup with an error: each song is passed over and the run still ends with its count. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class MatchLyricsErrorTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
        MainScreen.server().command("get_lyric_image", call -> {
            throw new server.Call.Failure("-1", "服务器繁忙");
        });
    }

    @Test
    public void lookupErrorsPassEachSongOver() throws Exception {
        IMusicMainActivity main = MatchLyricsTest.twoSongsListed();
        MatchLyricsTest.menu(main, "一键匹配歌词");
        LibraryRun.await("both songs gone through", () -> "已成功为您匹配了2首歌的歌词图片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(FileUtils.getMusicDownloadPath(main), "晨光-林一.lrc").exists());
    }
}
