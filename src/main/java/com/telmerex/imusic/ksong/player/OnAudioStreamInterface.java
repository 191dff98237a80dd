/*
 * Callbacks through which an AudioStreamPlayer passes itself on start, stop, buffering, pause and
 * error, with separate callbacks for the current time and duration values.
 */
package com.telmerex.imusic.ksong.player;

public interface OnAudioStreamInterface {
    void onAudioPlayerStart(AudioStreamPlayer audioPlayer);

    void onAudioPlayerStop(AudioStreamPlayer audioPlayer);

    void onAudioPlayerBuffering(AudioStreamPlayer audioPlayer);

    void onAudioPlayerPause(AudioStreamPlayer audioPlayer);

    void onAudioPlayerError(AudioStreamPlayer audioPlayer);

    void onAudioPlayerCurrentTime(long sec);

    void onAudioPlayerDuration(int sec);
}
