package com.google.android.exoplayer2.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicExoPlayerImplTest {

    private static Object field(Object owner, String name) throws Exception {
        Field f = MusicExoPlayerImpl.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void tracksThatBufferAndThenFailCountAsFailuresInARow() throws Exception {
        MusicExoPlayerImpl player = new MusicExoPlayerImpl(RuntimeEnvironment.getApplication());
        Player.EventListener states = (Player.EventListener) field(player, "mExoPlayerListener");
        BandwidthMeter.EventListener http = (BandwidthMeter.EventListener) field(player, "httpEventListener");
        Field mediaUrl = MusicExoPlayerImpl.class.getDeclaredField("mediaUrl");
        mediaUrl.setAccessible(true);
        for (int i = 1; i <= 3; i++) {
            String url = "http://127.0.0.1:1/song" + i + ".mp3";
            mediaUrl.set(player, url);
            // each play() reports BUFFERING first, then the load fails
            states.onPlayerStateChanged(true, 2);
            http.onHttpRequestMedia(404, Uri.parse(url));
        }
        assertEquals(3, field(player, "nContinue404ErrorNumber"));
    }

    /** A streamed song, all of it downloaded, polled for its progress just before its end: it plays on and ends. */
    @Test
    public void aFullyBufferedTrackPolledJustBeforeItsEndEnds() throws Exception {
        String url = "http://127.0.0.1:1/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2050, 0));
        MusicExoPlayerImpl player = new MusicExoPlayerImpl(RuntimeEnvironment.getApplication());
        boolean[] ended = {false};
        player.setOnCompletionListener(p -> ended[0] = true);
        player.play(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPlayer media = ReflectionHelpers.getField(player.mPlayer, "mediaPlayer");
        ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(media, "mOnBufferingUpdateListener")).onBufferingUpdate(media, 100);
        player.seekTo(2010);
        shadowOf(Looper.getMainLooper()).idle(); // the seek lands
        player.getCurrentPosition(); // the progress poll
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ended[0]);
    }

    /** A streamed song whose server can't be reached: the player's error listener hears of it. */
    @Test
    public void aStreamThatFailsToLoadIsReportedToTheErrorListener() throws Exception {
        String url = "http://127.0.0.1:1/unreachable.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("Connection refused"));
        MusicExoPlayerImpl player = new MusicExoPlayerImpl(RuntimeEnvironment.getApplication());
        boolean[] failed = {false};
        player.setOnErrorListener((p, what, extra) -> failed[0] = true);
        player.play(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(failed[0]);
    }
}
