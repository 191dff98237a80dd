package com.google.android.exoplayer.util;

import android.os.Build;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
