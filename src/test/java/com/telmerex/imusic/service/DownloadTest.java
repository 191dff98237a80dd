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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * By touch: a song row's "下载" asks for the quality, saves the server's file to the save folder, tells the server, and the
 * downloads page lists it; 无损 is the members': a non-member's opens the VIP page and saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class DownloadTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** The main screen, on a device with a mounted storage card with 2 GB free. */
    static IMusicMainActivity main() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FileUtils.getStatFsPath(FileUtils.getExternalStoragePath(main)), 1000000, 500000, 500000);
        return main;
    }

    /** The song menu's "下载" on the catalogue's song 2001, and the quality chosen (for the rules' repeats). */
    static void download(IMusicMainActivity main, String quality) throws Exception {
        Ring song = new Ring();
        song.resId = 2001;
        song.resType = 5;
        song.resName = "晨光";
        song.resDesc = "林一";
        MenuEvent.exeDownload(main, MenuConverter.getMenuAttribute(song));
        LibraryRun.await("quality choice", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && LibraryRun.texts(dialog.getWindow().getDecorView()).contains(quality);
        });
        LibraryRun.touch(LibraryRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), quality));
    }

    @Test
    public void songIsSavedAtTheChosenQualityAndListed() throws Exception {
        IMusicMainActivity main = main();
        LibraryRun.login(main, "18900000004", "tele189"); // 小丽, no member
        // 音乐库 → 排行 → 收藏榜: 晨光's (2001) menu, 下载: its qualities in the catalogue; 无损（会员专享） opens the
        // VIP page (a 电信 number's: the member area) and saves nothing; 下载 again, 高品质 chosen
        View ranking = LibraryRun.rankingSongs(main);
        assertEquals("晨光", ((TextView) LibraryRun.shown(ranking, R.id.txtsong).get(2)).getText().toString());
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(2));
        LibraryRun.inDialog("下载");
        LibraryRun.await("qualities", () -> ShadowDialog.getLatestDialog().isShowing()
                && LibraryRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("标准品质", "高品质", "无损（会员专享）")));
        LibraryRun.inDialog("无损（会员专享）");
        assertTrue(LibraryRun.texts(LibraryRun.started()).contains("会员专属专区"));
        DefaultDAO dao = new DefaultDAO(main);
        assertTrue(dao.queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null).isEmpty());
        assertFalse(new File(FileUtils.getMusicDownloadPath(main), "晨光-林一.flac").exists());
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(2));
        LibraryRun.inDialog("下载");
        LibraryRun.inDialog("高品质");

        LibraryRun.await("downloaded", () -> {
            List<DownloadInfo> rows = dao.queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null);
            return rows.size() == 1 && rows.get(0).state == 3;
        });
        DownloadInfo row = dao.queryToModel(DownloadInfo.class, true, "resID=?", new String[]{"2001"}, null).get(0);
        assertEquals(192, row.bit);
        File saved = new File(row.savePath);
        assertEquals(new File(FileUtils.getMusicDownloadPath(main), "晨光-林一.mp3"), saved);
        assertEquals(LibraryRun.served("song1-hq.mp3"), saved.length());
        LibraryRun.await("server told of it", () -> com.telmerex.imusic.controller.MainScreen.server().state().list("downloads:2001").size() == 1);

        // the "my" page's "下载歌曲" opens the downloads page, which lists it
        main.onBackPressed();
        main.onBackPressed();
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的"));
        HomeMainRvFragment mine = LibraryRun.fragment(main, HomeMainRvFragment.class);
        RecyclerView list = LibraryRun.view(mine.getView(), RecyclerView.class);
        LibraryRun.touch(LibraryRun.scrollTo(list, "下载歌曲"));
        LibraryRun.await("downloads page", () -> LibraryRun.fragment(main, DownloadedFragment.class) != null);
        ListView songs = (ListView) LibraryRun.fragment(main, DownloadedFragment.class).getView().findViewById(R.id.local_song_listview);
        LibraryRun.await("song listed", () -> LibraryRun.scrollTo(songs, "晨光") != null);
    }
}
