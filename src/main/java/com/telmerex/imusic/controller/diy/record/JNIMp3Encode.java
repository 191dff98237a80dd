/*
 * Exposes a native MP3 encoder from the mp3lame library: call init, then encode PCM buffers, then
 * destroy.
 */
package com.telmerex.imusic.controller.diy.record;

public class JNIMp3Encode {
    public native void init(int inSamplerate, int outChannel, int outBitrate);
    public native byte[] encode(short[] buffer, int bufferLen);
    public native void destroy();
    static{
        // Runs once when the class loads, so the native methods are bound before any call.
        System.loadLibrary("mp3lame");
    }
}
