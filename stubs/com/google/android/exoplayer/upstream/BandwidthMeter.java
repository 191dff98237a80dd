package com.google.android.exoplayer.upstream;

import android.net.Uri;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public interface BandwidthMeter {
    interface EventListener {
        void onHttpRequestMedia(int responseCode, Uri mediaUri);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }
}
