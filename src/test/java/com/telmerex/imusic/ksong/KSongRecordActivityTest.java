package com.telmerex.imusic.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.live.MediaRun;
import com.telmerex.imusic.model.KSongRecord;
import com.telmerex.imusic.ksong.recorder.RecorderEngine;
import com.telmerex.imusic.utils.FileUtils;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** From the K歌 tab a take is recorded over the accompaniment (paused and resumed), previewed (its 反馈 sent) and saved; a take of 60 s or less is not published. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class KSongRecordActivityTest {
    @AfterClass
    public static void stopServer() {
        ShadowAudioRecord.clearSource();
        MainScreen.stopServer();
    }

    /** When the recorder first read the microphone (the device's clock), -1 before. */
    static volatile long heard;

    /** The microphone hands out silence as the device's clock runs, 44.1 kHz. */
    static void microphone() {
        long[] given = {-1, 0};
        heard = -1;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                long now = SystemClock.uptimeMillis();
                given[0] = given[0] < 0 ? now : given[0];
                heard = given[0];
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

    /** The main screen that preview() went from. */
    static IMusicMainActivity main;

    /**
     * From the start by touch: K歌 → the nth 演唱 records over that accompaniment, which the player
     * takes to last the given time; the take ends with it and the preview opens (its score shown
     * over it and closed). The person allows the microphone.
     */
    static KSongPreviewActivity preview(int row, String file, int millis) throws Exception {
        microphone();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File dir = new File(FileUtils.getKSongMusicDownloadPath(app));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, file).getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        main = AccountRun.openMain();
        View root = main.getWindow().getDecorView();
        MediaRun.tap(root, "K歌");
        // the pager scrolls to the tab as its frames are drawn
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        MediaRun.await("the accompaniments", () -> {
            root.draw(new android.graphics.Canvas(frame));
            return inWindow(root, "演唱").size() > row;
        });
        MainScreen.tap(inWindow(root, "演唱").get(row));
        KSongRecordActivity record = MediaRun.next(KSongRecordActivity.class);
        MediaRun.await("recording", () -> RecorderEngine.getInstance().IsRecording());
        if (row == 0) {
            // the recorder tells the screen it began before it reads: wait for that with the clock held (the accompaniment runs on it)
            assertTrue("the microphone read", MainScreen.waitFor(() -> heard >= 0));
            MainScreen.tap(record.findViewById(R.id.player_play_pause_btn));
            MediaRun.await("paused", () -> RecorderEngine.getInstance().isPause());
            MainScreen.tap(record.findViewById(R.id.player_play_pause_btn));
            MediaRun.await("recording again", () -> !RecorderEngine.getInstance().isPause());
        }
        KSongPreviewActivity preview = MediaRun.next(KSongPreviewActivity.class);
        assertTrue(record.isFinishing());
        MediaRun.await("the score", () -> ShadowDialog.getLatestDialog() instanceof KSongScoreDialog);
        MainScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ksong_score_dialog_close_imageview));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return preview;
    }

    /**
     * The take over the 3-s accompaniment: the preview's player reads the take and the
     * accompaniment (libpcmdecoder's stand-in) for the take's length; saving mixes them
     * (libksongengine) into the local works with the file's signature (libappsignature); a take
     * of 60 s or less is not published.
     */
    @Test
    public void takeFromTheKaraokeTabIsPreviewedAndSaved() throws Exception {
        KSongPreviewActivity preview = preview(0, "acc501.mp3", 3000);
        // the shorter track sets the length in whole seconds: at most the accompaniment's 3 s (its PCM at 44.1 kHz stereo)
        int seconds = KSongPlayer.getInstance(preview).getDuration();
        assertEquals(3, new File(FileUtils.getKSongMusicDownloadPath(preview), "acc501.pcm").length() / (44100 * 4));
        assertTrue(seconds > 0 && seconds <= 3);
        assertEquals("00:0" + seconds, ((TextView) preview.findViewById(R.id.ksong_preview_duration_textview)).getText().toString());
        View back = preview.findViewById(R.id.ksong_titlebar_back_imageview);
        assertTrue("返回 cut by its bar", back.getBottom() <= ((View) back.getParent()).getHeight());

        // 反馈: 提交反馈 asks for a problem first; with one ticked the report reaches the server
        MainScreen.tap(preview.findViewById(R.id.ksong_titlebar_feedback_textview));
        View feedback = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaRun.tap(feedback, "提交反馈");
        assertEquals("请勾选要反馈的问题", ShadowToast.getTextOfLatestToast());
        MediaRun.tap(feedback, "歌词有错误");
        MediaRun.tap(feedback, "提交反馈");
        MediaRun.await("feedback never sent", () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", MainScreen.server().state().list("songErrors").get(0).getString("errorType"));

        View save = preview.findViewById(R.id.ksong_preview_save_imageview);
        MainScreen.tap(save);
        MediaRun.signIn();
        MediaRun.tap(preview.getWindow().getDecorView(), "发布");
        assertEquals("录音长度大于60秒才可以发布", ShadowToast.getTextOfLatestToast());
        MainScreen.tap(save);
        MediaRun.await("saved", () -> !MediaRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立刻发布").isEmpty());
        KSongRecord saved = KSongUtil.getKsongRecord(preview).get(0);
        File mix = new File(saved.mixFilePath);
        assertEquals(mix.length(), saved.totalByteLength);
        assertTrue(mix.length() > 0);
        MediaRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立刻发布");
        assertEquals("录音长度大于60秒才可以发布", ShadowToast.getTextOfLatestToast());
    }

    /** The text views with exactly this text that are shown within their window. */
    static List<TextView> inWindow(View root, String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView view : MediaRun.shown(root, text)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight()) {
                found.add(view);
            }
        }
        return found;
    }
}
