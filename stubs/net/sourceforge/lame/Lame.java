// Stand-in for the native LAME wrapper (net.sourceforge.lame.Lame): the same static calls, handed
// on to jump3r (de.sciss:jump3r), a Java port of the LAME MP3 encoder.
package net.sourceforge.lame;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public final class Lame {
    private static final int[] PRESET_BITRATES = {128, 160, 192, 256};
    private static int sampleRate;
    private static int channels;
    private static int preset;
    private static LameEncoder encoder;

    private Lame() {
    }

    public static synchronized void initializeEncoder(int rate, int numChannels) {
        closeEncoder();
        sampleRate = rate;
        channels = numChannels;
        preset = 0;
    }

    /** 0 default, 1 medium, 2 standard, 3 extreme: a higher preset spends more bits. */
    public static synchronized void setEncoderPreset(int newPreset) {
        if (encoder == null) {
            preset = Math.max(0, Math.min(PRESET_BITRATES.length - 1, newPreset));
        }
    }

    /**
     * Encodes samples per channel (left and right; a mono stream reads left only) into mp3buf.
     * Returns the bytes written, or -1 when they do not fit in mp3bufSize.
     */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf, int mp3bufSize) {
        LameEncoder enc = encoder();
        byte[] pcm = new byte[samples * channels * 2];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = putSample(pcm, p, left[i]);
            if (channels == 2) {
                p = putSample(pcm, p, right[i]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[enc.getMP3BufferSize()];
        int step = enc.getPCMBufferSize();
        for (int off = 0; off < pcm.length; off += step) {
            int n = enc.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), chunk);
            out.write(chunk, 0, n);
        }
        return copyOut(out.toByteArray(), mp3buf, mp3bufSize);
    }

    public static synchronized int flushEncoder(byte[] mp3buf, int mp3bufSize) {
        LameEncoder enc = encoder();
        byte[] chunk = new byte[enc.getMP3BufferSize()];
        int n = enc.encodeFinish(chunk);
        byte[] data = new byte[n];
        System.arraycopy(chunk, 0, data, 0, n);
        return copyOut(data, mp3buf, mp3bufSize);
    }

    public static synchronized void closeEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private static LameEncoder encoder() {
        if (encoder == null) {
            if (sampleRate <= 0 || (channels != 1 && channels != 2)) {
                throw new IllegalStateException("initializeEncoder first");
            }
            AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
            encoder = new LameEncoder(format, PRESET_BITRATES[preset],
                    channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    LameEncoder.QUALITY_MIDDLE, false);
        }
        return encoder;
    }

    private static int putSample(byte[] pcm, int p, short s) {
        pcm[p] = (byte) s;
        pcm[p + 1] = (byte) (s >> 8);
        return p + 2;
    }

    private static int copyOut(byte[] data, byte[] mp3buf, int mp3bufSize) {
        if (data.length > Math.min(mp3bufSize, mp3buf.length)) {
            return -1;
        }
        System.arraycopy(data, 0, mp3buf, 0, data.length);
        return data.length;
    }
}
