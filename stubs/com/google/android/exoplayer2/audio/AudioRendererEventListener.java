package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer.
 */
public interface AudioRendererEventListener {
    default void onAudioEnabled(DecoderCounters counters) {
    }

    default void onAudioSessionId(int audioSessionId) {
    }

    default void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    default void onAudioInputFormatChanged(Format format) {
    }

    default void onAudioDisabled(DecoderCounters counters) {
    }

    default void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }
}
