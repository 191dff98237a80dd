package com.google.android.exoplayer.audio;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class AudioTrack {
    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
