package com.telmerex.imusic.ksong;

import android.Manifest;
import android.app.Dialog;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.ksong.recorder.RecorderEngine;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.utils.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the start by touch: K歌 → 演唱 records over the accompaniment; finishing a take under the code's 10 seconds is refused and recording goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class KSongShortTakeTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stop() {
        ShadowAudioRecord.clearSource();
        MainScreen.stopServer();
    }

    @Test
    public void aTakeUnderTenSecondsIsRefused() throws Exception {
        // the person allows the microphone; the phone's card has room (2 GB free); its decoder gives the accompaniment 60 s
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FileUtils.getStatFsPath(FileUtils.getExternalStoragePath(RuntimeEnvironment.getApplication())), 1000000, 500000, 500000);
        String accompaniment = new File(FileUtils.getKSongMusicDownloadPath(RuntimeEnvironment.getApplication()), "acc501.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompaniment), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the microphone hears quiet, in real time (10 ms of samples each 10 ms)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                return Math.min(sizeInShorts, 441);
            }
        });
        IMusicMainActivity main = MainScreen.open();
        MediaRun.tap(main.getWindow().getDecorView(), "K歌");
        MediaRun.tap(main.getWindow().getDecorView(), "演唱");
        KSongRecordActivity record = MediaRun.next(KSongRecordActivity.class);
        MediaRun.await("recording", () -> RecorderEngine.getInstance().IsRecording());

        MediaRun.tap(record.getWindow().getDecorView(), "完成");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        MediaRun.tap(confirm.getWindow().getDecorView(), "确定");
        assertEquals("录音时间要大于10秒钟", ShadowToast.getTextOfLatestToast());
        MediaRun.await("recording resumed", () -> !confirm.isShowing() && !RecorderEngine.getInstance().isPause());
        assertTrue(RecorderEngine.getInstance().IsRecording());
        assertNull(shadowOf(record).getNextStartedActivity());
        assertFalse(record.isFinishing());
        record.finish();
    }
}
