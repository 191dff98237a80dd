package com.google.android.exoplayer2.player;

import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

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
}
