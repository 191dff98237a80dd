package com.google.android.exoplayer.extractor;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class ExtractorSampleSource {
    /** Whether the network is up, kept by the app's connectivity listener. */
    public static boolean isNetStateOK = true;
    /** Set by the app when the media request answered an HTTP error. */
    public static boolean isHttpResourceError;

    public final Context context;
    public final Uri uri;

    public ExtractorSampleSource(Context context, String cachePath, Uri uri, DefaultUriDataSource dataSource,
                                 DefaultAllocator allocator, int requestedBufferSize) {
        this.context = context;
        this.uri = uri;
    }
}
