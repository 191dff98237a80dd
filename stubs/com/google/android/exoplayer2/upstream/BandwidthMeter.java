package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public interface BandwidthMeter {
    interface EventListener {
        default void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        }

        /** The HTTP response code of a media request. */
        default void onHttpRequestMedia(int responseCode, Uri uri) {
        }
    }
}
