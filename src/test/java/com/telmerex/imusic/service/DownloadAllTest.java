package com.telmerex.imusic.service;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.fragment.DownloadedFragment;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.net.imusic.element.Ring;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Batches by touch: a 歌单's download-all icon. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class DownloadAllTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A 歌单's download-all icon (收藏榜): the server refuses the paid song (check_download_flag), the other three are saved. */
    @Test
    public void songListsDownloadAllLeavesOutThePaidSong() throws Exception {
        IMusicMainActivity main = DownloadTest.main();
        View ranking = LibraryRun.rankingSongs(main);
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.playlist_download_all).get(0));
        LibraryRun.await("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LibraryRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将下载3首歌曲，约 11M"));
        LibraryRun.inDialog("确定");
        DefaultDAO dao = new DefaultDAO(main);
        LibraryRun.await("downloaded", () -> dao.queryToModel(DownloadInfo.class, true, "state=3", null, null).size() == 3);
        assertTrue(dao.queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2004"}, null).isEmpty());
    }
}
