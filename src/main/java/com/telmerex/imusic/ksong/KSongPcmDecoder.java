/*
 * Java front end for a native PCM decoder loaded from the "pcmdecoder" library. Each instance is
 * bound to one of two decoder slots chosen by the enum, and every public method passes that slot's
 * index to a native method of the same name.
 */
package com.telmerex.imusic.ksong;

import com.telmerex.net.util.IMLibraryLoader;

/**
 * Pcm解码器
 *
 */
public class KSongPcmDecoder {
    public static final int DECODER_OK = -1;
    public static final int DECODER_EOF = -2;
    public static final int DECODER_ERROR = -3;

    static {
        // The library is loaded when the class initializes, before any instance can call a native
        // method.
        IMLibraryLoader.loadLibrary("pcmdecoder");
    }

    private int index;//当前解码器的索引,有两个解码器

    public static enum PCM_DECODER_INDEX {
        FIRST, SECOND
    }


    public KSongPcmDecoder(PCM_DECODER_INDEX index) {
        // FIRST becomes index 0 and SECOND becomes 1; two instances built with the same value pass
        // the same index to native code.
        this.index = index.ordinal();
    }

    /**
     * 初始化解码器
     *
     */
    public void setup(String path, int start, int end) {
        setup(index, path, start, end);
    }

    /**
     * 获取sample的buffer函数
     */
    public int getSamples(short[] buf, int offset) {
        // buf receives the samples starting at offset; the native side sets the meaning of the
        // return value.
        return getSamples(index, buf, offset);
    }

    /**
     * 跳转到指定位置
     */
    public long seekTo(long position) {
        return seekTo(index, position);
    }

    /**
     * seekto一个sample index
     */
    public long seekToSample(long sampleIndex) {
        return seekToSample(index, sampleIndex);
    }

    /**
     * 获取当前音频的总时长(秒)
     */
    public int getDurationSeconds() {
        return getDurationSeconds(index);
    }

    private native void setup(int index, String path, int start, int end);

    private native int getSamples(int index, short[] buf, int offset);

    private native long seekTo(int index, long position);

    private native long seekToSample(int index, long sampleIndex);

    private native int getDurationSeconds(int index);
}
