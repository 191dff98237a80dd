package com.telmerex.imusic.controller.localmusic.scan;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Filters: too short songs and the folders the filter screen ticks are dropped; a DIY scan walks only the folders picked. */
@RunWith(RobolectricTestRunner.class)
public class ScanFilterTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** A full scan, or (with folders) a scan of the folders picked on the DIY screen: the songs listed after it and its summary. */
    private static List<String> scan(String... folders) throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        LibraryRun.shown = scan;
        TextView button = (TextView) scan.findViewById(R.id.scan_main_btn);
        if (folders.length == 0) {
            LibraryRun.tap(button);
        } else {
            LibraryRun.tap(scan.findViewById(R.id.scan_main_bottom_diy));
            Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
            DIYScanFolderActivity diy = Robolectric.buildActivity(DIYScanFolderActivity.class, pick).setup().get();
            ListView list = (ListView) diy.findViewById(R.id.scan_folder_listview);
            LibraryRun.await("folders", () -> list.getAdapter().getCount() > 0);
            for (String folder : folders) {
                View row = LibraryRun.scrollTo(list, folder);
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                LibraryRun.tap(row.findViewById(R.id.scan_folder_select_all_icon));
            }
            LibraryRun.tap(diy.findViewById(R.id.scan_folder_okbtn));
            shadowOf(scan).receiveResult(pick, shadowOf(diy).getResultCode(), shadowOf(diy).getResultIntent());
        }
        LibraryRun.await("scan finished", () -> "ok".equals(button.getTag()));
        List<String> names = new ArrayList<>();
        for (MusicInfo info : new DefaultDAO(scan).queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"}, "path")) {
            names.add(new File(info.path).getName());
        }
        names.add(((TextView) scan.findViewById(R.id.scan_main_desc)).getText().toString());
        return names;
    }

    @Test
    public void shortSongsAndFilteredFoldersAreDroppedAndTheDiyScanWalksOnlyItsFolders() throws Exception {
        // songs of real audio, each over 500 KB: 200 s, 30 s and 200 s
        LibraryRun.song("Music/晨光.wav", 200);
        LibraryRun.song("Music/brief.wav", 30);
        LibraryRun.song("Download/夜路.wav", 200);
        LibraryRun.main();
        assertEquals("[夜路.wav, 晨光.wav, 扫描到:3首歌曲\n过滤1个音频]", scan().toString());

        // the filter screen: the folder "Download" (1 song) ticked
        ScanFilterActivity filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_folder_layout));
        ListView folders = (ListView) filter.findViewById(R.id.scan_filter_listview);
        LibraryRun.await("folders counted", () -> folders.getAdapter().getCount() == 2);
        LibraryRun.tap(LibraryRun.scrollTo(folders, "1首" + new File(Environment.getExternalStorageDirectory(), "Download").getPath()));
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_ok_btn));
        LibraryRun.idle();
        assertEquals("[晨光.wav, 扫描到:3首歌曲\n过滤2个音频]", scan().toString());

        // the time filter off: the short song is kept (once the folders ticked are read from the store)
        filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        ListView ticked = (ListView) filter.findViewById(R.id.scan_filter_listview);
        LibraryRun.await("folders counted", () -> ticked.getAdapter().getCount() == 2);
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_time_select));
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_ok_btn));
        LibraryRun.idle();
        assertEquals("[brief.wav, 晨光.wav, 扫描到:3首歌曲\n过滤1个音频]", scan().toString());

        // a DIY scan of "Download" alone: its song is added to those listed
        assertEquals("[夜路.wav, brief.wav, 晨光.wav, 扫描到:1首歌曲\n过滤0个音频]", scan("Download").toString());
    }
}
