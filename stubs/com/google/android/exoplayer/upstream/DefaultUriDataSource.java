package com.google.android.exoplayer.upstream;

import android.content.Context;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class DefaultUriDataSource {
    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
    }
}
