package com.telmerex.imusic.controller.fragment;

import android.app.Activity;
import android.widget.ListView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The downloading rows while one of them finishes: its row goes and the next download shows in its place. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class DownloadingRowsTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void finishedDownloadLeavesTheDownloadingRows() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        DownloadInfo done = new DownloadInfo();
        done.musicName = "晨光";
        done.downloadUrl = "http://127.0.0.1/song1.mp3";
        done.state = 3;
        DownloadInfo waiting = new DownloadInfo();
        waiting.musicName = "夜路";
        waiting.downloadUrl = "http://127.0.0.1/song2.mp3";
        DownloadAdapter adapter = new DownloadAdapter(main, false);
        adapter.setData(new ArrayList<>(List.of(done, waiting)));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        list.setAdapter(adapter);
        screen.setContentView(list);
        LibraryRun.settle(list);
        List<String> rows = LibraryRun.texts(list);
        assertTrue(rows.toString(), rows.contains("夜路") && rows.contains("等待下载") && !rows.contains("晨光"));
    }
}
