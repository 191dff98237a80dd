package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.util.Map;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Map<String, String> requestProperties;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this(context, userAgent, bandwidthMeter, null);
    }

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter, Map<String, String> requestProperties) {
        this.requestProperties = requestProperties;
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }
}
