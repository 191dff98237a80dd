package com.telmerex.imusic.controller.diy.record;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenberen.imusicdiy.R;
import com.telmerex.imusic.controller.diy.BackgoundOnlineActivity;
import com.telmerex.imusic.controller.diy.DIYMakeMainActivity;
import com.telmerex.imusic.controller.diy.crdiy_0.util.ResourceUtil;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.cr.RingTestEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the make screen's record page a background is chosen, a take is recorded over it, saved to the server and set as the ring; its write page keeps a typed space. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RecordMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RingTestEnv env;
    private final java.util.concurrent.atomic.AtomicLong heard = new java.util.concurrent.atomic.AtomicLong();

    @Before
    public void setUp() throws Exception {
        env = new RingTestEnv("18900000004");
        // a phone with its card in: the takes go to this run's own card, not to a folder shared with other runs on the machine
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // the microphone hears a tone, delivered as fast as a real one would
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    long sample = heard.getAndIncrement();
                    audio[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 330 * sample / 44100));
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        env.stop();
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recordsOverAChosenBackgroundAndSavesTheTake() throws Exception {
        // 小丽's paid orders: the ring service and the DIY membership, which setting a take as the ring needs
        RingTestEnv.openService(env.server.state(), "18900000004", "2026-11-02 10:15:00");
        DIYMakeMainActivity make = RingTestEnv.open(DIYMakeMainActivity.class, new Intent());
        make.findViewById(R.id.radio_button1).performClick();
        RingTestEnv.idle();
        RecordMainActivity page = (RecordMainActivity) make.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordMainActivity).findFirst().get();

        // the background: picked from the server's list (the write page beside it has views of the same ids)
        page.getView().findViewById(R.id.add_bg_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(make).getNextStartedActivityForResult();
        assertEquals(BackgoundOnlineActivity.class.getName(), pick.intent.getComponent().getClassName());
        BackgoundOnlineActivity backgrounds = RingTestEnv.open(BackgoundOnlineActivity.class, new Intent(pick.intent));
        RingTestEnv.until("the background list", backgrounds, () -> RingTestEnv.text(backgrounds.getWindow().getDecorView(), "清晨小调") != null);
        RingTestEnv.tap(backgrounds.getWindow().getDecorView(), "清晨小调");
        RingTestEnv.tap(backgrounds.getWindow().getDecorView(), "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(backgrounds).getResultCode());
        shadowOf(make).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(backgrounds).getResultIntent());
        TextView chosen = page.getView().findViewById(R.id.textview_selected);
        View record = page.getView().findViewById(R.id.button_record);
        java.lang.reflect.Field player = RecordMainActivity.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        RecordWaveformView waveform = page.getView().findViewById(R.id.waveform);
        RingTestEnv.until("the downloaded background", make, () -> {
            try {
                return "清晨小调".contentEquals(chosen.getText()) && waveform.isInitialized() && player.get(page) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // hold the record button: it records after half a second, for a few seconds of the countdown
        TextView count = page.getView().findViewById(R.id.textview_count);
        touch(record, MotionEvent.ACTION_DOWN);
        RingTestEnv.idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RingTestEnv.until("the countdown", make, () -> !"48".contentEquals(count.getText()));
        RingTestEnv.until("1.2 s heard", make, () -> heard.get() >= 44100 * 6 / 5);
        touch(record, MotionEvent.ACTION_UP);
        RingTestEnv.idle();
        View save = page.getView().findViewById(R.id.save);
        RingTestEnv.until("the take to save", make, () -> save.getVisibility() == View.VISIBLE);

        save.performClick();
        List<JSONObject> works = env.server.state().list("diy_works");
        RingTestEnv.until("the saved take set as the ring", make, () -> ShadowToast.showedToast(
                "已将《" + works.get(works.size() - 1).optString("diyName") + "》设为彩铃"));
        JSONObject work = works.get(works.size() - 1);
        assertTrue(work.getString("diyName"), work.getString("diyName").startsWith("DIY-未命名录音"));
        assertTrue(ShadowToast.showedToast("《" + work.getString("diyName") + "》保存成功"));
        assertEquals(env.session.user.get("loginAccountId").toString(), work.getString("userId"));
        assertEquals(work.getLong("diyId"), env.server.state().list("cr_service:18900000004").get(0).getLong("diyRingId"));
        File copy = new File(app.getFilesDir(), "take.mp3");
        try (java.io.InputStream in = new URL(work.getString("diyUrl")).openStream(); FileOutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
        }
        CheapSoundFile take = CheapSoundFile.create(copy.getPath(), null);
        double seconds = take.getSamplesPerFrame() * (double) take.getNumFrames() / take.getSampleRate();
        assertTrue("recorded " + seconds + " s", seconds >= 1);
    }

    @Test
    public void theWritePageKeepsATypedSpace() throws Exception {
        DIYMakeMainActivity make = RingTestEnv.open(DIYMakeMainActivity.class, new Intent());
        RingTestEnv.touch(make.getWindow().getDecorView(), "写一段");
        android.widget.EditText box = WriteMainActivity.edittext_saidDesc;
        RingTestEnv.until("the text to read", make, () -> box.isShown() && box.getGlobalVisibleRect(new android.graphics.Rect()));
        com.telmerex.imusic.controller.MainScreen.tap(box);
        // the default text cleared, then typed a key at a time: 林一, a space, 清晨
        box.getText().clear();
        box.getText().append("林一");
        box.getText().append(" ");
        box.getText().append("清晨");
        assertEquals("林一 清晨", box.getText().toString());
    }

    @Test
    public void aBackgroundSentWithoutItsLengthIsDownloaded() throws Exception {
        // a server that sends the song in chunks, with no Content-Length
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bg.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        server.start();
        try {
            File saved = new File(app.getFilesDir(), "bg/bg.mp3");
            ResourceUtil.DownloadData dd = ResourceUtil.DownloadData(app,
                    java.net.URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/bg.mp3"), saved.getPath(), null);
            RingTestEnv.until("the download's end", () -> dd.outState > ResourceUtil.DownloadData.STATE_LOADING);
            assertEquals(ResourceUtil.DownloadData.STATE_COMPLETED, dd.outState);
            assertEquals(3000, saved.length());
        } finally {
            server.stop(0);
        }
    }
}
