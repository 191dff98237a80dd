package com.telmerex.imusic.controller.upload;

import android.app.Application;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.cr.RingTestEnv;
import com.telmerex.imusic.model.MusicUpLoadTask;
import com.telmerex.net.util.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A video is sent to the server in 512 KiB parts with its progress, then joined there. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RingTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new RingTestEnv("13800000001");
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void sendsTheFileInPartsShowsProgressAndIsJoined() throws Exception {
        byte[] content = new byte[1300 * 1024];
        new Random(7).nextBytes(content);
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), content);
        MusicUpLoadTask task = new MusicUpLoadTask();
        task.resId = "5001";
        task.fileName = "clip.mp4";
        task.filePath = video.getPath();
        task.md5 = MD5Util.getFileMD5String(video);
        task.uploadId = "up-5001";
        task.swiftFilename = "clip";
        task.encryptedStr = "clip";
        task.title = "片段";

        final List<Double> progress = new ArrayList<>();
        final List<String> done = new ArrayList<>();
        UploadTaskListener listener = new UploadTaskListener() {
            @Override
            public void onUploading(UploadTask t, double percent) {
                progress.add(percent);
            }

            @Override
            public void onError(UploadTask t, int errorCode, double percent) {
                done.add("error " + errorCode);
            }

            @Override
            public void onUploadSuccess(UploadTask t, String resId) {
                done.add(resId);
            }

            @Override
            public void onCancel(UploadTask t) {
            }
        };
        UploadVideoManager manager = UploadVideoManager.getInstance(app);
        manager.addUploadTaskListenerListeners(listener);
        manager.startUpLoad(task);
        RingTestEnv.until("the upload's end", () -> !done.isEmpty());

        assertEquals("5001", done.get(0));
        // a report for each part before the last, at most 100 percent
        assertTrue(progress.toString(), progress.size() >= 2 && progress.stream().allMatch(p -> p > 0 && p <= 100));
        JSONObject stored = env.server.state().list("uploaded_videos").get(0);
        assertEquals(5001, stored.getLong("videoId"));
        assertEquals(content.length, stored.getInt("size"));
        // done: the local file and the task's row are gone
        assertFalse(video.exists());
        assertTrue(new DefaultDAO(app).queryToModel(MusicUpLoadTask.class, true, null, null, null).isEmpty());
    }

    @Test
    public void aTaskWhoseFileIsGoneReportsAnError() throws Exception {
        MusicUpLoadTask task = new MusicUpLoadTask();
        task.resId = "5002";
        task.fileName = "gone.mp4";
        task.filePath = new File(app.getFilesDir(), "gone.mp4").getPath();
        task.uploadId = "up-5002";
        final List<String> done = new ArrayList<>();
        UploadTaskListener listener = new UploadTaskListener() {
            @Override
            public void onUploading(UploadTask t, double percent) {
            }

            @Override
            public void onError(UploadTask t, int errorCode, double percent) {
                done.add("error");
            }

            @Override
            public void onUploadSuccess(UploadTask t, String resId) {
                done.add(resId);
            }

            @Override
            public void onCancel(UploadTask t) {
            }
        };
        UploadVideoManager.getInstance(app).addUploadTaskListenerListeners(listener);
        UploadVideoManager.getInstance(app).startUpLoad(task);
        RingTestEnv.until("the upload's end", () -> !done.isEmpty());
        assertEquals("error", done.get(0));
    }
}
