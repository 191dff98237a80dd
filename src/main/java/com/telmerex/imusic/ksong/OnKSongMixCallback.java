package com.telmerex.imusic.ksong;

/**
 * Receives progress while vocals and accompaniment are mixed.
 */
public interface OnKSongMixCallback {

    /**
     * 混音过程中的进度。
     * @param progressPercent 混音进度
     */
    void onProgress(int progressPercent);
}
