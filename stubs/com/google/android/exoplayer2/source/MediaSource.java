package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public interface MediaSource {
    Uri getUri();

    /** Request headers the source's data source sends, or null. */
    Map<String, String> getRequestProperties();
}
