package com.telmerex.imusic.service;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules: a song already saved is not fetched again, unless its file is gone; a lower quality than the saved one is refused, a member's lossless one is kept beside it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class DownloadRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    private static List<DownloadInfo> rows(IMusicMainActivity main) {
        return new DefaultDAO(main).queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null);
    }

    @Test
    public void savedSongIsNotFetchedAgainNorReplacedByALowerQuality() throws Exception {
        IMusicMainActivity main = DownloadTest.main();
        MainScreen.server().state().userByMobile("13800000002").put("member", 1); // 小红, a member as a paid VIP order leaves her
        LibraryRun.login(main, "13800000002", "abcdef");
        DownloadTest.download(main, "标准品质");
        LibraryRun.await("downloaded", () -> rows(main).size() == 1 && rows(main).get(0).state == 3);
        File saved = new File(rows(main).get(0).savePath);

        DownloadTest.download(main, "标准品质");
        LibraryRun.await("refused", () -> "歌曲已存在，请到本地音乐中查看吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(main).size());

        assertTrue(saved.delete());
        DownloadTest.download(main, "标准品质");
        long song = LibraryRun.served("song1.wav");
        LibraryRun.await("fetched again", () -> saved.length() == song
                && rows(main).get(0).state == 3);
        assertEquals(1, rows(main).size());

        // a higher quality replaces it; then a lower one is refused, and a lossless one is kept beside
        DownloadTest.download(main, "高品质");
        LibraryRun.await("replaced", () -> rows(main).size() == 1 && rows(main).get(0).bit == 192 && rows(main).get(0).state == 3);

        DownloadTest.download(main, "标准品质");
        LibraryRun.await("lower refused", () -> "本地已存在更高品质歌曲".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(main).size());

        DownloadTest.download(main, "无损");
        LibraryRun.await("lossless saved", () -> rows(main).size() == 2 && rows(main).get(1).state == 3);
        assertEquals(192, rows(main).get(0).bit);
        assertTrue(new File(rows(main).get(0).savePath).exists());
        assertEquals(640, rows(main).get(1).bit);
        assertTrue(rows(main).get(1).savePath, rows(main).get(1).savePath.endsWith("晨光-林一.flac"));
        assertEquals(LibraryRun.served("song1.flac"), new File(rows(main).get(1).savePath).length());
    }
}
