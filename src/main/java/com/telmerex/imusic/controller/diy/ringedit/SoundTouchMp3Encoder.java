/*
 * Cuts a frame range out of a decoded sound file, changes its speed and pitch with SoundTouch, and
 * writes the result as an MP3 file through LAME. The constructor opens the output file and sets up
 * LAME. The speed, pitch, fade and callback setters must be called before encode, because encode
 * reads those fields once. encode reads the audio in chunks, can fade the edges, passes each chunk
 * through SoundTouch, and splits stereo into left and right before encoding. cleanup flushes and
 * closes the stream and closes the encoder, so it comes last.
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.util.Log;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.ksong.SoundTouch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.sourceforge.lame.Lame;

/**
 * 移频mp3 编码器
 */

public class SoundTouchMp3Encoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String TAG = "SoundTouchMp3Encoder";
    private static final int WAVE_CHUNK_SIZE = 8192;
    private static final int OUTPUT_STREAM_BUFFER = 8192;
    private static final boolean DEBUG = false;
    private CheapSoundFile mSoundFile;
    private File outFile;
    private BufferedOutputStream out;
    private float mSpeed = 1.0f;
    private float mPitch = 1.0f;
    private boolean mIsFadeInOut = false;
    private IEncoderCallBack mCallBack = null;
    /**
     * Shorts (counting all channels) per millisecond of the chosen segment; set by each encode and
     * used to size the fade.
     */
    private long shortPerMilliSeconds = 0l;
    public static final int FADE_IN_OUT_LENGTH_IN_SECONDS = 3;


    /**
     * Called once per loop pass with a percentage from 0 to 100.
     */
    public interface IEncoderCallBack {
        /**
         * 进度回调
         *
         * @param fProgress 编码进度
         * @return true : 编码取消; false:编码继续
         */
        public boolean updateProgress(int fProgress);
    }

    private void printLog(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    private SoundTouchMp3Encoder() {
    }


    /**
     * Any existing output file is deleted and recreated empty. LAME is set up with the file's
     * sample rate and channel count, at preset 2.
     */
    public SoundTouchMp3Encoder(File fileName, CheapSoundFile soundFile) throws FileNotFoundException, IOException, NullPointerException {
        this();
        this.outFile = fileName;
        this.mSoundFile = soundFile;
        if (outFile == null) {
            throw new NullPointerException("Output File cann't be null");
        }

        if (mSoundFile == null) {
            throw new NullPointerException("CheapSound File cann't be null");
        }

        if (outFile != null) {
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
        }
        out = new BufferedOutputStream(new FileOutputStream(outFile), OUTPUT_STREAM_BUFFER);
        printLog("SampleRate=" + soundFile.getSampleRate() + "  Channels=" + soundFile.getChannels());
        Lame.initializeEncoder(soundFile.getSampleRate(), soundFile.getChannels());
        Lame.setEncoderPreset(2);
    }

    public void setSpeed(float fSpeed) {
        mSpeed = fSpeed;
    }

    public void setPitch(float fPitch) {
        mPitch = fPitch;
    }

    public void setPreset(int aPreset) {
        // When the patch proxy reports that it handled the call, the method returns without
        // running its own body; the same check guards encode, soundTouchEncode and cleanup.
        if (PatchProxy.proxy(new Object[]{new Integer(aPreset)}, this, changeQuickRedirect, false, 8243, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // out is only non-null once the constructor has finished, so the preset is changed only on
        // a set-up encoder.
        if (out != null) {
            Lame.setEncoderPreset(aPreset);
        }
    }

    /**
     * Returns the number of MP3 bytes written, including the final LAME flush.
     */
    public long encode(int startFrame, int endFrame) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(startFrame), new Integer(endFrame)}, this, changeQuickRedirect, false, 8244, new Class[]{Integer.TYPE, Integer.TYPE}, Long.TYPE);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : soundTouchEncode(startFrame, endFrame);
    }

    private long soundTouchEncode(int startFrame, int endFrame) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(startFrame), new Integer(endFrame)}, this, changeQuickRedirect, false, 8245, new Class[]{Integer.TYPE, Integer.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Returns 0 when there is no output stream.
        if (out == null) {
            return 0;
        }

        int startMilliSeconds = mSoundFile.frameToMilliSeconds(startFrame);
        mSoundFile.seekTo(startMilliSeconds);

        long mp3FileSize = 0l;
        int channels = mSoundFile.getChannels();
        if (channels == 1) {

        } else if (channels == 6) {

        }

        byte[] soundTouchInputBuffer = new byte[WAVE_CHUNK_SIZE * 2];
        short[] shortBuffer = new short[WAVE_CHUNK_SIZE];
        byte[] soundTouchOutBuffer = new byte[WAVE_CHUNK_SIZE];

        byte[] mp3Buffer = new byte[WAVE_CHUNK_SIZE];

        long WAVHeadLength = 0;
        long pcmSize = mSoundFile.getChannels() * 2;

        // Sizes are PCM bytes: samples times channels times 2 bytes per short.
        long originalPCMFileTotalSize = (mSoundFile.getTotalEstimatedSamples()) * pcmSize;
        long segFileTotalSize = (mSoundFile.getSamples(startFrame, endFrame) * pcmSize);
        // The segment size is used when it is positive. Otherwise the estimated size of the whole
        // file is used, for example when the range is empty.
        long totalSize = segFileTotalSize > WAVHeadLength ? segFileTotalSize : originalPCMFileTotalSize;

        long remainingBytes = totalSize;


        // Speed and pitch are taken from the fields at this point, so later setter calls do not
        // affect this run.
        SoundTouch soundTouch = SoundTouch.get().setup(mSoundFile.getChannels(), mSoundFile.getSampleRate(), 2, mSpeed, mPitch);

        long totalRead = 0;
        if (mSoundFile.frameToMilliSeconds(endFrame - startFrame) > 0) {
            // Bytes per millisecond divided by 2 gives shorts. For 44100 Hz stereo that is 176400
            // bytes/s, so 176 bytes/ms and 88 shorts/ms.
            shortPerMilliSeconds = segFileTotalSize / mSoundFile.frameToMilliSeconds(endFrame - startFrame) / 2l;
        } else {
            shortPerMilliSeconds = 0l;
        }
        // The fade length in shorts, not milliseconds: 44 shorts per ms times 3000 ms gives
        // 132000.
        long fadeLengthInShorts = shortPerMilliSeconds * FADE_IN_OUT_LENGTH_IN_SECONDS * 1000;

        // Shorts per frame; the fade gain is changed in steps of this size, and every short within
        // one step gets the same gain.
        int fadeLoopFrame = (int) (shortPerMilliSeconds * mSoundFile.frameToMilliSeconds(1));

        int times = 0;
        int read = 0;
        boolean isInterrupted = false;
        long totalSampleRead = 0L;
        do {
            // Requests at most 16384 bytes, which is 8192 shorts and fills shortBuffer, and fewer
            // on the last chunk.
            int read_bytes = remainingBytes > soundTouchInputBuffer.length ? soundTouchInputBuffer.length : (int) remainingBytes;

            // The returned count is doubled so that read is in bytes, like remainingBytes.
            read = mSoundFile.readSamples(shortBuffer, 0, read_bytes / 2) * 2;

            if (mIsFadeInOut && fadeLengthInShorts > 0 && fadeLoopFrame > 0) {
                // Fade-in ramps the gain linearly from 0.3 up to 1.0 over the fade length. Halfway
                // through, k = 0.3 + 0.5 * 0.7 = 0.65.
                if (totalSampleRead / 2 < fadeLengthInShorts) {
                    for (int i = 0; i < read / 2; i = i + fadeLoopFrame) {
                        if (totalSampleRead / 2 + i < fadeLengthInShorts) {
                            for (int j = i; j < i + fadeLoopFrame && j < (read / 2); j++) {
                                double k = 0.3 + (totalSampleRead / 2 + i) * 1.0 / fadeLengthInShorts * 7.0 / 10.0;
                                shortBuffer[j] *= trap(k);
                            }
                        }
                    }
                } else if (remainingBytes / 2 < fadeLengthInShorts || (remainingBytes - read_bytes) / 2.0 < fadeLengthInShorts) {
                    for (int i = 0; i < read / 2; i = i + fadeLoopFrame) {
                        if (remainingBytes / 2 - i < fadeLengthInShorts) {
                            for (int j = i; j < i + fadeLoopFrame && j < (read / 2); j++) {
                                double k = 0.3 + 1.0 * (remainingBytes / 2 - i) / fadeLengthInShorts * 7.0 / 10.0;
                                shortBuffer[j] *= trap(k);
                            }
                        }
                    }
                }
            }

            // The whole short buffer is packed as little-endian bytes, but only the first read
            // bytes are handed to SoundTouch.
            ByteBuffer.wrap(soundTouchInputBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortBuffer);

            if (read > 0) {
                soundTouch.putBytes(soundTouchInputBuffer, read);
            } else {
                // A pass that reads nothing flushes the samples SoundTouch still holds.
                soundTouch.flush();
            }

            // The last chunk was requested, so SoundTouch is told to finish.
            if (read_bytes == remainingBytes) {
                soundTouch.finish();
            }

            int receiveSize = (int) soundTouch.getOutputBufferSize();
            if (receiveSize > 0) {
                // The output buffer only grows. When it does, it is given twice the needed size to
                // leave room for later passes.
                if (soundTouchOutBuffer.length < receiveSize) {
                    soundTouchOutBuffer = new byte[receiveSize * 2];
                }

                int bytes = soundTouch.getBytes(soundTouchOutBuffer, receiveSize);

                totalRead += bytes;
                short[] shortBuffer2 = new short[bytes / 2];

                ByteBuffer.wrap(soundTouchOutBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortBuffer2);

                int encodeSize = 0;

                // Stereo output is interleaved left, right. Even indices go to left and odd
                // indices go to right, so each array holds bytes / 4 samples.
                if (mSoundFile.getChannels() == 2) {
                    short[] left = new short[bytes / 4];
                    short[] right = new short[bytes / 4];

                    // The MP3 buffer is sized from the sample count of this pass, with the
                    // 1.25 * samples + 7200 worst case that LAME documents.
                    mp3Buffer = new byte[bytes / 4 * 5 / 4 + 7200];

                    int index = 0;
                    int num = 0;
                    for (short s : shortBuffer2) {
                        if (index % 2 == 0) {
                            left[num] = s;
                        } else {
                            right[num] = s;
                            num++;
                        }
                        index++;
                    }

                    encodeSize = Lame.encode(left, right, bytes / 4, mp3Buffer, mp3Buffer.length);
                } else {
                    // Mono passes the same array as both channels, with bytes / 2 samples.
                    mp3Buffer = new byte[bytes / 2 * 5 / 4 + 7200];
                    encodeSize = Lame.encode(shortBuffer2, shortBuffer2, bytes / 2, mp3Buffer, mp3Buffer.length);
                }

                out.write(mp3Buffer, 0, encodeSize);
                mp3FileSize += encodeSize;
            }

            // Counters advance by the bytes read from the file, not by the bytes SoundTouch
            // produced.
            remainingBytes -= read;
            totalSampleRead += read;

            if (mCallBack != null) {
                // The callback returns true to cancel. Progress is measured against totalSize,
                // which remainingBytes counts down from.
                isInterrupted = mCallBack.updateProgress(totalSize > 0 ? (int) ((totalSize - remainingBytes) * 100l / totalSize) : 100);
            }
            // The loop also ends when a read returns nothing or the callback asks to cancel.
            if (remainingBytes <= 0) {
                break;
            }
            times++;
        } while ((read > 0) && !isInterrupted);

        printLog("totalTimes=" + times + "    totalRead=" + totalRead + "  isInterrupt = " + isInterrupted);


        // The buffer used for the final LAME flush is at least 65536 bytes.
        if (mp3Buffer.length < 65536) {
            mp3Buffer = new byte[65536];
        }

        int flush = Lame.flushEncoder(mp3Buffer, mp3Buffer.length);
        if (flush > 0) {
            mp3FileSize += flush;
            out.write(mp3Buffer, 0, flush);
        }
        return mp3FileSize;
    }

    /**
     * Errors from closing the stream are printed, and the encoder is still closed afterwards.
     */
    public void cleanup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8246, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Lame.closeEncoder();
    }

    public void setEncoderCallBack(IEncoderCallBack aCallBack) {
        mCallBack = aCallBack;
    }

    public void setIsFadeInOut(boolean fIsFadeInOut) {
        this.mIsFadeInOut = fIsFadeInOut;
    }

    /**
     * Clamps a gain to the range 0 to 1; for example, 1.2 becomes 1.0.
     */
    private double trap(double a) {
        if (a > 1.0) a = 1.0;
        else if (a < 0) a = 0;
        return a;
    }

}
