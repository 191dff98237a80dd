package com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile;

import com.telmerex.imusic.controller.diy.ringedit.SoundTouchMp3Encoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * A sound file read frame by frame: each frame has a byte offset, a length and a gain, which the
 * waveform draws and the cut copies. Subclasses read one format; create() picks one by extension.
 */
public abstract class CheapSoundFile {
    private static final Factory[] FACTORIES = {CheapMpg123.getFactory()};
    private static final HashMap<String, Factory> EXTENSION_MAP = new HashMap<String, Factory>();

    static {
        for (Factory factory : FACTORIES) {
            for (String extension : factory.getSupportedExtensions()) {
                EXTENSION_MAP.put(extension, factory);
            }
        }
    }

    protected ProgressListener mProgressListener;
    protected File mInputFile;

    /** Told how far reading has got (0..1); returning false stops it. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    public interface Factory {
        CheapSoundFile create();

        String[] getSupportedExtensions();

        String[] getSupportedAudios();

        String[] getSupportedVideos();
    }

    /** Reads the file with the reader for its extension; null when no reader takes it. */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws FileNotFoundException, IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        Factory factory = EXTENSION_MAP.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (factory == null) {
            return null;
        }
        CheapSoundFile soundFile = factory.create();
        soundFile.setProgressListener(progressListener);
        soundFile.ReadFile(f);
        return soundFile;
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public void ReadFile(File inputFile) throws FileNotFoundException, IOException {
        mInputFile = inputFile;
    }

    public abstract int getNumFrames();

    public abstract int getSamplesPerFrame();

    public abstract int[] getFrameGains();

    public abstract long getFileSizeBytes();

    public abstract int getAvgBitrateKbps();

    public abstract int getSampleRate();

    public abstract int getChannels();

    public abstract String getFiletype();

    public abstract long getSeekableFrameOffset(int frame);

    public abstract int getFrameByByteOffset(long byteOffset);

    public abstract int readSamples(short[] buffer, int offset, int numSamples);

    public abstract void seekTo(int msec);

    public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;

    public abstract long WriteFile(File outputFile, int startFrame, int numFrames,
                                   SoundTouchMp3Encoder.IEncoderCallBack listener) throws IOException;

    public abstract void close();

    /** Samples per channel from startFrame up to endFrame. */
    public long getSamples(int startFrame, int endFrame) {
        return (long) (endFrame - startFrame) * getSamplesPerFrame();
    }

    public long getTotalEstimatedSamples() {
        return getSamples(0, getNumFrames());
    }

    public int frameToMilliSeconds(int frame) {
        return (int) (frame * 1000.0 * getSamplesPerFrame() / getSampleRate() + 0.5);
    }
}
