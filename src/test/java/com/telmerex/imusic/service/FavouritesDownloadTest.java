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

/** Batches by touch: 我的收藏's 批量 下载. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class FavouritesDownloadTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** 我的收藏 → 单曲's edit (批量): all ticked, 下载: the paid song is left out, the other saved. */
    @Test
    public void favouritesBatchDownloadLeavesOutThePaidSong() throws Exception {
        IMusicMainActivity main = DownloadTest.main();
        // the user's favourite songs, kept on the server
        List<org.json.JSONObject> favourites = com.telmerex.imusic.controller.MainScreen.server().state().list("favourites:1001");
        favourites.add(new org.json.JSONObject().put("resId", 2004).put("resType", 5).put("parentId", 0));
        favourites.add(new org.json.JSONObject().put("resId", 2003).put("resType", 5).put("parentId", 0));
        LibraryRun.login(main, "13800000001", "123456");
        View root = main.getWindow().getDecorView();
        LibraryRun.touch(LibraryRun.text(root, "我的"));
        LibraryRun.touch(LibraryRun.text(root, "我的收藏"));
        LibraryRun.await("favourites", () -> !LibraryRun.shown(root, R.id.edit).isEmpty() && LibraryRun.texts(main).contains("Quiet Night"));
        LibraryRun.settle(root);
        LibraryRun.touch(LibraryRun.shown(root, R.id.edit).get(0));
        LibraryRun.settle(root);
        LibraryRun.touch(LibraryRun.text(root, "全选"));
        // the edit page's buttons float over it in their own window
        View buttons = ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                LibraryRun.fragment(main, com.telmerex.imusic.controller.fragment.MusicEditFragment.class), "popupWindow")).getContentView().getRootView();
        com.telmerex.imusic.controller.MainScreen.tap(buttons, "下载");
        DefaultDAO dao = new DefaultDAO(main);
        LibraryRun.await("downloaded", () -> {
            List<DownloadInfo> rows = dao.queryToModel(DownloadInfo.class, true, null, null, null);
            return rows.size() == 1 && rows.get(0).resID == 2003 && rows.get(0).state == 3;
        });
    }
}
