package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductPublishedActivity;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.cr.RingTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cut editor decodes an mp3, shows its waveform, takes a range and saves the cut (through SoundTouch, libimsoundtouch's stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RingdroidEditTest {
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

    private static double seconds(TextView view) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+):(\\d+(\\.\\d+)?)").matcher(view.getText());
        assertTrue(view.getText().toString(), m.find());
        return Integer.parseInt(m.group(1)) * 60 + Double.parseDouble(m.group(2));
    }

    @Test
    public void decodesShowsTheWaveformAndSavesTheChosenRange() throws Exception {
        File song = RingTestEnv.mp3(new File(app.getFilesDir(), "tone.mp3"), 30);
        android.app.AppOpsManager ops = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        final RingdroidEditActivity editor = RingTestEnv.open(RingdroidEditActivity.class,
                new Intent().setData(Uri.parse(song.getPath())).putExtra("musicName", "tone.mp3"));
        final WaveformView waveform = editor.findViewById(R.id.waveform);
        RingTestEnv.until("the decoded waveform", editor, waveform::isInitialized);
        TextView start = editor.findViewById(R.id.tv_start_time);
        TextView end = editor.findViewById(R.id.tv_end_time);

        // drag the start marker 5 s to the right and the end marker 10 s to the left
        MarkerView startMarker = editor.findViewById(R.id.startmarker);
        MarkerView endMarker = editor.findViewById(R.id.endmarker);
        editor.markerTouchStart(startMarker, 100);
        editor.markerTouchMove(startMarker, 100 + waveform.secondsToPixels(5));
        editor.markerTouchEnd(startMarker);
        editor.markerTouchStart(endMarker, 500);
        editor.markerTouchMove(endMarker, 500 - waveform.secondsToPixels(10));
        editor.markerTouchEnd(endMarker);
        RingTestEnv.idle();
        double from = seconds(start);
        double to = seconds(end);
        assertEquals(5, from, 0.1);
        assertEquals(20, to, 0.2);

        com.telmerex.imusic.controller.MainScreen.tap(editor.findViewById(R.id.tv_save));
        RingTestEnv.idle();
        RingTestEnv.tap(RingTestEnv.dialog().getWindow().getDecorView(), "闹钟铃声");
        RingTestEnv.until("the saved cut", editor, () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && DIYProductPublishedActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent published = shadowOf(app).getNextStartedActivity();
        File cut = new File(published.getStringExtra("output_path"));
        assertTrue(cut.getPath(), cut.length() > 512);
        CheapSoundFile decoded = CheapSoundFile.create(cut.getPath(), null);
        double length = decoded.getSamplesPerFrame() * (double) decoded.getNumFrames() / decoded.getSampleRate();
        assertEquals(to - from, length, 0.5);
    }

    /** A finger on the tempo bar at the stop (0 to 6) for the speed, lifted there. */
    private static void tempo(RingdroidEditActivity editor, int stop) {
        SeekBar bar = editor.findViewById(R.id.seekbar_tempo);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + stop / 6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = at[1] + bar.getHeight() / 2f;
        com.telmerex.imusic.service.PlayTest.drag(editor.getWindow().getDecorView(), x, y, x, y);
    }

    @Test
    public void aSlowerTempoAfterAFasterOneIsTakenWhenTheSongStillLastsTenSeconds() throws Exception {
        File song = RingTestEnv.mp3(new File(app.getFilesDir(), "short.mp3"), 13);
        RingdroidEditActivity editor = RingTestEnv.open(RingdroidEditActivity.class,
                new Intent().setData(Uri.parse(song.getPath())).putExtra("musicName", "short.mp3"));
        WaveformView waveform = editor.findViewById(R.id.waveform);
        RingTestEnv.until("the decoded waveform", editor, waveform::isInitialized);
        TextView label = editor.findViewById(R.id.tv_tempo);

        // the 13-s song at 1.25 lasts 10.4 s, then at 1.1 11.8 s: both at least the 10-s minimum
        tempo(editor, 5);
        assertEquals("2", label.getText().toString());
        tempo(editor, 4);
        assertEquals("1", label.getText().toString());
        assertFalse(ShadowToast.showedToast("音频文件过短"));
    }

    @Test
    public void aPreviewStartedAfterASeekStopsAtTheEndOfTheRange() throws Exception {
        File song = RingTestEnv.mp3(new File(app.getFilesDir(), "range.mp3"), 10);
        CheapSoundFile file = CheapSoundFile.create(song.getPath(), null);
        SoundTouchPlayerImpl player = new SoundTouchPlayerImpl();
        player.init(file);
        // seconds 2 to 6 of the song, then on to its fourth second: 1 s of the range is left
        int perSecond = file.getSampleRate() / file.getSamplesPerFrame();
        long from = file.getSeekableFrameOffset(2 * perSecond);
        long to = file.getSeekableFrameOffset(6 * perSecond);
        player.setDataSource(from, to - from);
        player.prepare();
        player.seekTo(3000);
        long[] written = {0};
        ShadowAudioTrack.OnAudioDataWrittenListener heard = (track, data, format) -> written[0] += data.length;
        ShadowAudioTrack.addAudioDataListener(heard);
        try {
            player.start();
            RingTestEnv.until("the end of the preview", () -> !player.isPlaying());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(heard);
            player.release();
        }
        // 16-bit mono at the song's rate
        assertEquals(1.0, written[0] / 2.0 / file.getSampleRate(), 0.1);
    }
}
