package com.telmerex.imusic.mv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.fenberen.iting.R;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A recommended MV opens in VideoPlayerActivity as the music library starts it, plays, and its play is told to the server; a definition it can't show falls back to standard; a pulled headset and a drag of the paused seek bar hold. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Test
    public void recommendedMvPlays() throws Exception {
        AccountRun.authorize();
        // a device that decodes no picture: each address plays 4 s of sound
        for (String file : new String[] {"song2.wav", "mv9103-sd.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(file)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        // the extras Adapter_RecommendMv hands on for a recommended MV
        Bundle bundle = new Bundle();
        bundle.putString("mvName", "远方的路 MV");
        bundle.putString("mvSinger", "小红");
        bundle.putLong("resId", 9103L);
        bundle.putLong("parentId", 63258569L);
        bundle.putString("parentPath", "");
        bundle.putString("mvPath", AccountRun.server.fileUrl("song2.wav"));
        bundle.putString("picUrl", "");
        bundle.putInt("type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.mv_videoview);
        AccountRun.waitFor(video::isPlaying);
        // a moment into the playback the server hears of the play
        AccountRun.waitFor(() -> AccountRun.server.state().list("mv-plays").size() == 1);
        assertTrue(AccountRun.server.state().list("mv-plays").get(0).getLong("resId") == 9103L);
        assertTrue("远方的路 MV".contentEquals(((android.widget.TextView) activity.findViewById(R.id.mv_name_textview)).getText()));
        // the high definition shows no picture here, so the player asks the server for the standard one and plays it
        AccountRun.waitFor(() -> activity.definitionLevel == 0 && video.isPlaying());
        activity.finish();
    }

    /** A standard-definition MV of 60 s, opened as the music library opens it. */
    private static VideoPlayerActivity openMv(String file) throws Exception {
        AccountRun.authorize();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AccountRun.server.fileUrl(file)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Bundle bundle = new Bundle();
        bundle.putString("mvName", "远方的路 MV");
        bundle.putString("mvSinger", "小红");
        bundle.putLong("resId", 9103L);
        bundle.putLong("parentId", 63258569L);
        bundle.putString("mvPath", AccountRun.server.fileUrl(file));
        bundle.putString("picUrl", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    /** Paused and played again, then the headset pulled out: the MV pauses, and more of the stream arriving does not start it again through the speaker. */
    @Test
    public void anMvPausedByPullingTheHeadsetStaysPausedAsMoreOfItBuffers() throws Exception {
        VideoPlayerActivity activity = openMv("mv9101-sd.mp4");
        VideoView video = (VideoView) activity.findViewById(R.id.mv_videoview);
        View play = activity.findViewById(R.id.play_pause_btn);
        AccountRun.waitFor(() -> video.isPlaying() && play.isShown());
        MainScreen.tap(play);
        MainScreen.tap(play);
        assertTrue(video.isPlaying());
        // Android hands the unplug to the app's receiver, which the process registered once, for its first listener
        ((BroadcastReceiver) ReflectionHelpers.getStaticField(HeadsetUtil.class, "noisyReceiver"))
                .onReceive(RuntimeEnvironment.getApplication(), new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isPlaying());
        // the player reports half of the stream downloaded
        MediaPlayer media = ReflectionHelpers.getField(video, "player");
        ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(media, "mOnBufferingUpdateListener")).onBufferingUpdate(media, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(video.isPlaying());
    }

    /** Paused, the seek bar dragged on to a later spot, then play: the MV goes on from that spot. */
    @Test
    public void playAfterDraggingThePausedSeekBarGoesOnFromTheDraggedSpot() throws Exception {
        VideoPlayerActivity activity = openMv("mv9104-sd.mp4");
        VideoView video = (VideoView) activity.findViewById(R.id.mv_videoview);
        View play = activity.findViewById(R.id.play_pause_btn);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.mv_seekBar);
        // a few seconds in, with the controls shown
        AccountRun.waitFor(() -> video.getCurrentPosition() > 2000 && play.isShown());
        MainScreen.tap(play);
        assertFalse(video.isPlaying());
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        PlayTest.drag(activity.getWindow().getDecorView(), at[0] + bar.getWidth() / 2f, y, at[0] + bar.getWidth() * 0.8f, y);
        int dragged = bar.getProgress();
        assertTrue("dragged to " + dragged, dragged > 40000);
        MainScreen.tap(play);
        assertTrue(video.isPlaying());
        assertTrue("plays from " + video.getCurrentPosition(), video.getCurrentPosition() >= dragged);
    }
}
