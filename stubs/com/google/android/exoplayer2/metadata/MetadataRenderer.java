package com.google.android.exoplayer2.metadata;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public final class MetadataRenderer {
    public interface Output {
        void onMetadata(Metadata metadata);
    }
}
