package com.telmerex.imusic.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.model.KSongRecord;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.ksong.recorder.RecorderEngine;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.net.imusic.element.Accompaniment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J31: karaoke: from the K歌 tab a take is recorded over the accompaniment, previewed and saved; the record screen pauses and resumes. */
@RunWith(RobolectricTestRunner.class)
public class KSongRecordActivityTest {
    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    /** The microphone hands out silence as the device's clock runs, 44.1 kHz. */
    @Before
    public void microphone() {
        long[] given = {-1, 0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                long now = SystemClock.uptimeMillis();
                given[0] = given[0] < 0 ? now : given[0];
                int n = (int) Math.max(0, Math.min(size, (now - given[0]) * 44100 / 1000 - given[1]));
                given[1] += n;
                if (n == 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return n;
            }
        });
    }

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

    /**
     * From the start: K歌 → 演唱 records over the accompaniment; the preview's player reads the take and
     * the accompaniment (libpcmdecoder's stand-in) for the take's length; saving mixes them
     * (libksongengine) into the local works with the file's signature (libappsignature); a take
     * under 60 s is not published.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    public void takeFromTheKaraokeTabIsPreviewedAndSaved() throws Exception {
        MainScreen.startServer();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FileUtils.getStatFsPath(FileUtils.getExternalStoragePath(app)), 1000000, 500000, 500000);
        File dir = new File(FileUtils.getKSongMusicDownloadPath(app));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "acc501.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IMusicMainActivity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "K歌");
        // the pager scrolls to the tab as its frames are drawn
        View screen = main.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        AccountRun.waitFor(() -> {
            screen.draw(new android.graphics.Canvas(frame));
            return !shown(main, "演唱").isEmpty();
        });
        MainScreen.tap(shown(main, "演唱").get(0));
        KSongRecordActivity record = Robolectric.buildActivity(KSongRecordActivity.class, started(app)).setup().get();
        AccountRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        KSongPreviewActivity preview = Robolectric.buildActivity(KSongPreviewActivity.class, started(app)).setup().get();
        assertTrue(record.isFinishing());
        // the shorter track sets the length: the accompaniment's 24 kHz PCM read as 44.1 kHz stereo
        assertEquals(new File(dir, "acc501.pcm").length() / (44100 * 4), KSongPlayer.getInstance(preview).getDuration());

        // the preview's buttons have no size in its layout yet (media's part): clicked as a tap would
        preview.findViewById(R.id.ksong_preview_save_imageview).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(app)).setup().get();
        ((EditText) login.findViewById(R.id.login_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_sure).performClick();
        AccountRun.waitFor(() -> UserInfoManager.getInstance().isLogin());
        preview.findViewById(R.id.ksong_preview_save_imageview).performClick();
        AccountRun.waitFor(() -> !shown(dialog(), "立刻发布").isEmpty());
        KSongRecord saved = KSongUtil.getKsongRecord(preview).get(0);
        File mix = new File(saved.mixFilePath);
        assertEquals(mix.length(), saved.totalByteLength);
        assertTrue(mix.length() > 0);
        MainScreen.tap(shown(dialog(), "立刻发布").get(0));
        assertEquals("录音长度大于60秒才可以发布", ShadowToast.getTextOfLatestToast());
    }

    /** The text views with exactly this text that can be seen within their window. */
    private static List<View> shown(Object where, String text) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : ((android.app.Dialog) where).getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                    && at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight()) {
                found.add(view);
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return found;
    }

    private static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started(android.app.Application app) {
        return shadowOf(app).getNextStartedActivity();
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
