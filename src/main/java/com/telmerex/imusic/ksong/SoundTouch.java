package com.telmerex.imusic.ksong;

import com.telmerex.net.util.IMLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Java wrapper over the native imsoundtouch library; each instance only carries an integer handle
 * passed to every native call.
 */
public class SoundTouch {

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

    private int handle;
    private static int nextId = 0;

    static {
        // The native library must be loaded before any native method below is invoked.
        IMLibraryLoader.loadLibrary("imsoundtouch");
    }

    public static SoundTouch get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15099, new Class[0], SoundTouch.class);
        if (result.isSupported) {// 补丁方法
            return (SoundTouch) result.result;
        }

        // Handles cycle through 0..15, so the 17th instance reuses handle 0 and shares native
        // state with the first; no more than 16 instances should be live at once.
        SoundTouch instance = new SoundTouch(nextId);
        // nextId is static and updated without synchronization.
        nextId = (nextId + 1) % 16;
        return instance;
    }

    private SoundTouch(int id) {
        handle = id;
    }

    /**
     * Initialize SoundTouch engine
     *
     * @param sampleRate           Sample rate
     * @param channel              Audio channel count
     * @param sampleBitSize        Audio sample size bit count
     * @param newTempo             Audio tempo
     * @param newPitch             Audio pitch
     */
    public SoundTouch setup(int sampleRate, int channel, int sampleBitSize, float newTempo, float newPitch) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(sampleRate), new Integer(channel), new Integer(sampleBitSize), new Float(newTempo), new Float(newPitch)}, this, changeQuickRedirect, false, 15100, new Class[]{int.class, int.class, int.class, float.class, float.class}, SoundTouch.class);
        if (result.isSupported) {// 补丁方法
            return (SoundTouch) result.result;
        }

        // Returns this so calls can be chained after get().
        setup(handle, sampleRate, channel, sampleBitSize, newTempo, newPitch);
        return this;
    }

    /**
     * Get output buffer size
     *
     * @return Buffer size
     */
    public long getOutputBufferSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15101, new Class[0], long.class);
        if (result.isSupported) {// 补丁方法
            return ((Long) result.result).longValue();
        }

        return getOutputBufferSize(handle);
    }

    public void setTempo(float tempo) {
        if (PatchProxy.proxy(new Object[]{new Float(tempo)}, this, changeQuickRedirect, false, 15102, new Class[]{float.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        setTempo(handle, tempo);
    }

    public void setPitch(float newPitch) {
        if (PatchProxy.proxy(new Object[]{new Float(newPitch)}, this, changeQuickRedirect, false, 15103, new Class[]{float.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        // The pitch value is passed to the native semitone setter, so it is in semitones.
        setPitchSemi(handle, newPitch);
    }

    /**
     * Clear the samples in the processing pipeline.
     */
    public void flush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15104, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        clearBytes(handle);
    }

    /**
     * Input audio data to process
     *
     * @param pcmData    Audio data byte array
     * @param bufferSize Audio data active buffer size in bytes
     */
    public void putBytes(byte[] pcmData, int bufferSize) {
        if (PatchProxy.proxy(new Object[]{pcmData, new Integer(bufferSize)}, this, changeQuickRedirect, false, 15105, new Class[]{byte[].class, int.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        putBytes(handle, pcmData, bufferSize);
    }

    /**
     * Get final processed output audio data
     *
     * @param outBuf  Output buffer
     * @param maxSize Maximum element count in output array
     * @return Output byte count written to buffer
     */
    public int getBytes(byte[] outBuf, int maxSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{outBuf, new Integer(maxSize)}, this, changeQuickRedirect, false, 15106, new Class[]{byte[].class, int.class}, int.class);
        if (result.isSupported) {// 补丁方法
            return ((Integer) result.result).intValue();
        }

        return getBytes(handle, outBuf, maxSize);
    }

    public void finish(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15107, new Class[0], void.class).isSupported) {// 补丁方法
            return;
        }

        // The native finish call receives a fixed size of 2048.
        finish(handle, 2048);
    }

    // Native functions
    private synchronized native long setup(int handle, int sampleRate, int channel, int sampleBitSize, float newTempo, float newPitch);
    private synchronized native void clearBytes(int handle);
    private synchronized native long getOutputBufferSize(int handle);
    private synchronized native void putBytes(int handle, byte[] pcmData, int bufferSize);
    private synchronized native int getBytes(int handle, byte[] outBuf, int maxSize);
    private synchronized native void setPitchSemi(int handle, float newPitch);
    private synchronized native void setTempo(int handle, float newTempo);
    private synchronized native void finish(int handle, int size);
}
