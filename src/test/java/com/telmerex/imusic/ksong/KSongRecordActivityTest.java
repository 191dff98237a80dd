package com.telmerex.imusic.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.ksong.recorder.RecorderEngine;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.net.imusic.element.Accompaniment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** J31: karaoke: the record screen fetches the accompaniment and its lyrics, downloads and decodes it, records over it and hands the take to the preview. */
@RunWith(RobolectricTestRunner.class)
public class KSongRecordActivityTest {

    /** Opens the record screen as the accompaniment list does, and waits until recording runs. */
    private static KSongRecordActivity startRecording() throws Exception {
        AccountRun.authorize();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a card with room for the accompaniment (2 GB free)
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FileUtils.getStatFsPath(FileUtils.getExternalStoragePath(RuntimeEnvironment.getApplication())), 1000000, 500000, 500000);
        // the player's view of the downloaded accompaniment: 3 s long
        String accompanimentFile = new File(FileUtils.getKSongMusicDownloadPath(RuntimeEnvironment.getApplication()), "acc501.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accompanimentFile), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Accompaniment chosen = new Accompaniment();
        chosen.song_id = 501;
        chosen.song_name = "晨光";
        chosen.singer_name = "小明";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.tryToShowKSongRecord(from, chosen);
        AccountRun.settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KSongRecordActivity.class.getName(), intent.getComponent().getClassName());

        KSongRecordActivity record = Robolectric.buildActivity(KSongRecordActivity.class, intent).setup().get();
        assertEquals("晨光", ((TextView) record.findViewById(R.id.ksong_titlebar_title_textview)).getText().toString());
        File dir = new File(FileUtils.getKSongMusicDownloadPath(record));
        AccountRun.waitFor(() -> new File(dir, "acc501.mp3").length() > 0 && new File(dir, "acc501.pcm").length() > 0);
        AccountRun.waitFor(() -> RecorderEngine.getInstance().IsRecording());
        return record;
    }

    @Test
    public void accompanimentIsFetchedDecodedRecordedOverAndPreviewed() throws Exception {
        KSongRecordActivity record = startRecording();
        // the take ends with the accompaniment (3 s) and goes to the preview
        Intent[] preview = new Intent[1];
        AccountRun.waitFor(() -> (preview[0] = shadowOf(record).getNextStartedActivity()) != null);
        assertEquals(KSongPreviewActivity.class.getName(), preview[0].getComponent().getClassName());
        assertTrue(new File(preview[0].getStringExtra("ksongRecordPath")).length() > 0);
        assertTrue(preview[0].getStringExtra("ksongObbligatoPath").endsWith("acc501.pcm"));
        assertTrue(record.isFinishing());
    }

    @Test
    public void playPauseButtonPausesAndResumesTheRecording() throws Exception {
        KSongRecordActivity record = startRecording();
        record.findViewById(R.id.player_play_pause_btn).performClick();
        assertTrue(RecorderEngine.getInstance().isPause());
        record.findViewById(R.id.player_play_pause_btn).performClick();
        assertFalse(RecorderEngine.getInstance().isPause());
        assertTrue(RecorderEngine.getInstance().IsRecording());
        record.finish();
    }
}
