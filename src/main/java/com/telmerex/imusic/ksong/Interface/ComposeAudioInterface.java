/*
 * Callbacks that report an audio compose job's failure, success and integer progress.
 */
package com.telmerex.imusic.ksong.Interface;

public interface ComposeAudioInterface {
    void composeFail();

    void composeSuccess();

    void updateComposeProgress(int i);
}
