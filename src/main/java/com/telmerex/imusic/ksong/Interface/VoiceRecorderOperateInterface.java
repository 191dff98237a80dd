/*
 * Recording callbacks for begin, fail and finish, the prepare, recover and give-up steps, and
 * periodic volume, pitch and duration updates.
 */
package com.telmerex.imusic.ksong.Interface;

public interface VoiceRecorderOperateInterface {
    void giveUpRecordVoice();

    void prepareGiveUpRecordVoice();

    void recordVoiceBegin();

    void recordVoiceFail();

    void recordVoiceFinish();

    void recordVoiceStateChanged(int volumeLevel, int pitch, long duration);

    void recoverRecordVoice();
}
