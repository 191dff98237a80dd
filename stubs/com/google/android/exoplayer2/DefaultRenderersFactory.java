package com.google.android.exoplayer2;

import android.content.Context;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
