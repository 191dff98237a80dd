package com.telmerex.imusic.controller.localmusic.scan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17: the scan finds the audio files in storage and keeps those the filters let through. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /**
     * Each test is a fresh start of the app, but its classes (and their statics) outlive one: the
     * taps that EventHelper remembers were made on an earlier test's clock.
     */
    public static void freshStart() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(EventHelper.class, "lastTimes")).clear();
    }

    @Before
    public void files() throws Exception {
        freshStart();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        write(new File(music, "林一 - 晨光.mp3"), 600 * 1024);
        write(new File(music, "short - clip.mp3"), 10 * 1024);
        write(new File(music, "notes.txt"), 600 * 1024);
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private List<String> scan() throws Exception {
        return scan(null);
    }

    /** A full scan, or (with folders) a scan of the folders picked on the DIY screen; the names it keeps and its summary. */
    private List<String> scan(String... folders) throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        LibraryRun.shown = scan;
        TextView button = (TextView) scan.findViewById(R.id.scan_main_btn);
        if (folders == null) {
            button.performClick();
        } else {
            scan.findViewById(R.id.scan_main_bottom_diy).performClick();
            Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
            DIYScanFolderActivity diy = Robolectric.buildActivity(DIYScanFolderActivity.class, pick).setup().get();
            ListView list = (ListView) diy.findViewById(R.id.scan_folder_listview);
            LibraryRun.await("folders", () -> list.getAdapter().getCount() > 0);
            for (String folder : folders) {
                View row = LibraryRun.scrollTo(list, folder);
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                row.findViewById(R.id.scan_folder_select_all_icon).performClick();
            }
            diy.findViewById(R.id.scan_folder_okbtn).performClick();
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

    /** An audio file in storage of the given size and (as the system's metadata reader gives it) length. */
    private static void song(String folder, String name, int size, long millis) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        write(file, size);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
    }

    /** The system's media store: the audio files in storage. */
    public static class MediaStoreFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor files = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            for (String folder : new String[]{"Music", "Download"}) {
                for (File file : new File(Environment.getExternalStorageDirectory(), folder).listFiles()) {
                    if (file.getName().endsWith(".mp3")) {
                        files.addRow(new Object[]{file.getPath()});
                    }
                }
            }
            return files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void scanDropsShortSongsAndTheFoldersTheFilterNamesAndTheDiyScanOnlyItsFolders() throws Exception {
        song("Music", "brief.mp3", 600 * 1024, 30000);
        song("Download", "夜路.mp3", 600 * 1024, 200000);
        // the system's media store, from which the filter screen counts the folders
        Robolectric.buildContentProvider(MediaStoreFiles.class).create("media");
        LibraryRun.main();
        assertEquals("[夜路.mp3, 林一 - 晨光.mp3, 扫描到:4首歌曲\n过滤2个音频]", scan().toString());

        // the filter screen: the folder "Download" ticked
        ScanFilterActivity filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        filter.findViewById(R.id.scan_filter_folder_layout).performClick();
        ListView folders = (ListView) filter.findViewById(R.id.scan_filter_listview);
        LibraryRun.await("folders counted", () -> folders.getAdapter().getCount() == 2);
        LibraryRun.tap(LibraryRun.scrollTo(folders, "1首" + new File(Environment.getExternalStorageDirectory(), "Download").getPath()));
        filter.findViewById(R.id.scan_filter_ok_btn).performClick();
        LibraryRun.idle();
        assertEquals("[林一 - 晨光.mp3, 扫描到:4首歌曲\n过滤3个音频]", scan().toString());

        // the time filter off: the short song is kept
        filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        filter.findViewById(R.id.scan_filter_time_select).performClick();
        filter.findViewById(R.id.scan_filter_ok_btn).performClick();
        LibraryRun.idle();
        assertEquals("[brief.mp3, 林一 - 晨光.mp3, 扫描到:4首歌曲\n过滤2个音频]", scan().toString());

        // a DIY scan of "Download" alone
        assertEquals("[夜路.mp3, brief.mp3, 林一 - 晨光.mp3, 扫描到:1首歌曲\n过滤0个音频]", scan("Download").toString());
    }

    @Test
    public void scanKeepsAudioFilesOverTheSizeFilterAndAllOnceItIsOff() throws Exception {
        LibraryRun.main();
        assertEquals("[林一 - 晨光.mp3, 扫描到:2首歌曲\n过滤1个音频]", scan().toString());

        ScanFilterActivity filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        filter.findViewById(R.id.scan_filter_size_select).performClick();
        filter.findViewById(R.id.scan_filter_ok_btn).performClick();
        LibraryRun.idle();
        assertEquals("[short - clip.mp3, 林一 - 晨光.mp3, 扫描到:2首歌曲\n过滤0个音频]", scan().toString());
    }
}
