package com.telmerex.imusic.controller.localmusic.scan;

import android.os.Environment;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scan finds the audio files in storage and keeps those the filters let through. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Before
    public void files() throws Exception {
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
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        LibraryRun.shown = scan;
        TextView button = (TextView) scan.findViewById(R.id.scan_main_btn);
        LibraryRun.tap(button);
        LibraryRun.await("scan finished", () -> "ok".equals(button.getTag()));
        List<String> names = new ArrayList<>();
        for (MusicInfo info : new DefaultDAO(scan).queryToModel(MusicInfo.class, true, null, null, "path")) {
            names.add(new File(info.path).getName());
        }
        names.add(((TextView) scan.findViewById(R.id.scan_main_desc)).getText().toString());
        return names;
    }

    @Test
    public void scanKeepsAudioFilesOverTheSizeFilterAndAllOnceItIsOff() throws Exception {
        LibraryRun.main();
        assertEquals("[林一 - 晨光.mp3, 扫描到:2首歌曲\n过滤1个音频]", scan().toString());

        ScanFilterActivity filter = Robolectric.buildActivity(ScanFilterActivity.class).setup().get();
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_size_select));
        LibraryRun.tap(filter.findViewById(R.id.scan_filter_ok_btn));
        LibraryRun.idle();
        assertEquals("[short - clip.mp3, 林一 - 晨光.mp3, 扫描到:2首歌曲\n过滤0个音频]", scan().toString());
    }
}
