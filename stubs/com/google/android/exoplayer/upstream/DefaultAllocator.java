package com.google.android.exoplayer.upstream;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class DefaultAllocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
