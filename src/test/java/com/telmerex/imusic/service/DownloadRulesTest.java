package com.telmerex.imusic.service;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.IMusicMainActivity;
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

/** J19's rules: a song already saved is not fetched again, unless its file is gone. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    private static List<DownloadInfo> rows(IMusicMainActivity main) {
        return new DefaultDAO(main).queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null);
    }

    @Test
    public void savedSongIsNotFetchedAgainUnlessItsFileIsGone() throws Exception {
        IMusicMainActivity main = DownloadTest.main();
        DownloadTest.download(main);
        LibraryRun.await("downloaded", () -> rows(main).size() == 1 && rows(main).get(0).state == 3);
        File saved = new File(rows(main).get(0).savePath);

        DownloadTest.download(main);
        LibraryRun.await("refused", () -> "歌曲已存在，请到本地音乐中查看吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(main).size());

        assertTrue(saved.delete());
        DownloadTest.download(main);
        long song = new java.net.URL(com.telmerex.imusic.controller.MainScreen.server().fileUrl("song1.wav")).openStream().readAllBytes().length;
        LibraryRun.await("fetched again", () -> saved.length() == song
                && rows(main).get(0).state == 3);
        assertEquals(1, rows(main).size());
    }
}
