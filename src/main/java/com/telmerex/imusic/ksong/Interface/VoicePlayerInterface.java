/*
 * Playback callbacks for start with total duration, failure, finish, pause, and play-time updates.
 */
package com.telmerex.imusic.ksong.Interface;

public interface VoicePlayerInterface {
    void playVoiceBegin(long totalDuration);

    void playVoiceFail();

    void playVoiceFinish();

    void playVoicePause();

    void playVoiceStateChanged(long currentPlayTime);
}
