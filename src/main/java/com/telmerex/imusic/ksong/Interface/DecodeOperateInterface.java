/*
 * Callbacks that report a decode job's failure, success and integer progress.
 */
package com.telmerex.imusic.ksong.Interface;

public interface DecodeOperateInterface {
    void decodeFail();

    void decodeSuccess();

    void updateDecodeProgress(int i);
}
