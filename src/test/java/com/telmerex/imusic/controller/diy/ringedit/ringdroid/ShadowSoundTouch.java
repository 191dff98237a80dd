package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import com.telmerex.imusic.ksong.SoundTouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

/**
 * For tests only: the native imsoundtouch library can't run on the test machine, so its calls
 * pass the PCM through unchanged (tempo 1, pitch 0, which is what the cut tests use).
 */
@Implements(SoundTouch.class)
public class ShadowSoundTouch {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long setup(int handle, int sampleRate, int channel, int sampleBitSize, float newTempo, float newPitch) {
        pending.reset();
        return 0;
    }

    @Implementation
    protected void clearBytes(int handle) {
        pending.reset();
    }

    @Implementation
    protected long getOutputBufferSize(int handle) {
        return pending.size();
    }

    @Implementation
    protected void putBytes(int handle, byte[] pcmData, int bufferSize) {
        pending.write(pcmData, 0, bufferSize);
    }

    @Implementation
    protected int getBytes(int handle, byte[] outBuf, int maxSize) {
        byte[] all = pending.toByteArray();
        int n = Math.min(Math.min(maxSize, outBuf.length), all.length);
        System.arraycopy(all, 0, outBuf, 0, n);
        pending.reset();
        pending.write(all, n, all.length - n);
        return n;
    }

    @Implementation
    protected void setPitchSemi(int handle, float newPitch) {
    }

    @Implementation
    protected void setTempo(int handle, float newTempo) {
    }

    @Implementation
    protected void finish(int handle, int size) {
    }
}
