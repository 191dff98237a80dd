/*
 * Scans an MP3 file frame by frame with a decoder, samples it as PCM, and cuts it into new files
 * by copying whole frames. ReadFile walks the file with one decoder. For each frame it records the
 * byte offset, the length and the value returned by readSamplesAll (kept as gain), and it adds up
 * bitrates for the average. A second decoder serves readSamples and seekTo. The WriteFile
 * overloads and getFrameByByteOffset read the tables ReadFile fills, so ReadFile must run first.
 * Several public methods first ask PatchProxy whether a redirect replaces them, and if so return
 * its result instead.
 */
package com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile;

import android.util.Log;

import com.telmerex.imusic.controller.diy.audio.Mpg123Decoder;
import com.telmerex.imusic.controller.diy.ringedit.SoundTouchMp3Encoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * MP3 handling based on mpg123.
 */

public class CheapMpg123 extends CheapSoundFile {
    private static String TAG = "CheapMpg123";

    /**
     * Static redirect handed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scanning decoder that ReadFile reads frames through; while it is null, the first ReadFile
     * call creates both decoders and resets the counters.
     */
    private Mpg123Decoder mDecoder;
    /**
     * Second decoder on the same path, used only by readSamples, seekTo and close, so sampling and
     * seeking never move the scan position of mDecoder.
     */
    private Mpg123Decoder mAuxDecoder;
    private long mFileSize;
    /**
     * mBitrateSum adds getBitRate of every scanned frame; mAvgBitRate is that sum divided by the
     * frame count, or 0 when no frames were counted.
     */
    private int mBitrateSum, mAvgBitRate;
    private int mGlobalSampleRate;
    private int mGlobalChannels;

    private int mSamplesPerFrame;
    /**
     * Parallel per-frame tables: index i holds frame i's byte offset in the file, its length in
     * bytes and its gain; offsets rise with i, which the binary search in getFrameByByteOffset
     * relies on.
     */
    private long[] mFrameOffsets;
    private int[] mFrameLens;
    private int[] mFrameGains;
    private int mMaxFrames;
    /**
     * Running extremes of gain; ReadFile starts them at 255 and 0 so that any gain from 0 to 255
     * sets both from the first frame.
     */
    private int mMinGain, mMaxGain;
    private int mNumFrames;

    /**
     * Empty tables let the first ReadFile copy zero old entries, and 1152 samples per frame holds
     * until ReadFile takes the decoder's value.
     */
    public CheapMpg123() {
        this.mFrameGains = new int[0];
        this.mFrameLens = new int[0];
        this.mFrameOffsets = new long[0];
        this.mSamplesPerFrame = 1152;
    }

    /**
     * Returns a factory that builds fresh CheapMpg123 instances and lists only mp3 as extension
     * and audio type, with no video types.
     */
    public static Factory getFactory() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 8430, new Class[0], Factory.class);
        return patchProxyResult.isSupported?(Factory)patchProxyResult.result:new Factory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public CheapSoundFile create() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8440, new Class[0], CheapSoundFile.class);
                return patchProxyResult.isSupported?(CheapSoundFile)patchProxyResult.result:new CheapMpg123();
            }

            public String[] getSupportedExtensions() {
                return new String[]{"mp3"};
            }

            public String[] getSupportedAudios() {
                return new String[]{"mp3"};
            }

            public String[] getSupportedVideos() {
                return new String[0];
            }
        };
    }

    public int getNumFrames() {
        return this.mNumFrames;
    }

    /**
     * Scales the file size by the average bitrate to guess the total frame count, e.g. 4,000,000
     * bytes at 128 and 44100 Hz with 1152 samples per frame: 4,000,000 / 128 * 44100 / 144000
     * gives 9570.
     */
    public int getEstimatedNumFrames() {
        if(this.mAvgBitRate == 0) {
            return this.mNumFrames;
        }
        // The divisor is samplesPerFrame * 1000 / 8, computed in int, so 1152 gives 144000 before
        // the float division.
        int estimatedFrames = (int)(((float)this.mFileSize * 1.0F / (float)this.mAvgBitRate * (float)this.mGlobalSampleRate / (float)(this.mSamplesPerFrame * 1000 / 8)));
        // Never reports fewer frames than the scan has already counted.
        return estimatedFrames <= this.mNumFrames?this.mNumFrames:estimatedFrames;
    }

    public long[] getFrameOffsets() {
        return this.mFrameOffsets;
    }

    public int getSamplesPerFrame() {
        return this.mSamplesPerFrame;
    }

    public int[] getFrameLens() {
        return this.mFrameLens;
    }

    public int[] getFrameGains() {
        return this.mFrameGains;
    }

    public long getFileSizeBytes() {
        return this.mFileSize;
    }

    public int getAvgBitrateKbps() {
        return this.mAvgBitRate;
    }

    public int getSampleRate() {
        return this.mGlobalSampleRate;
    }

    public int getChannels() {
        return this.mGlobalChannels;
    }

    public String getFiletype() {
        return "MP3";
    }

    public boolean supportReadSamples() {
        return true;
    }

    /**
     * Pulls PCM from the auxiliary decoder and returns 0 before ReadFile has created it.
     */
    public int readSamples(short[] buffer, int offset, int numSamples) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{buffer, new Integer(offset), new Integer(numSamples)}, this, changeQuickRedirect, false, 8431, new Class[]{short[].class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        return patchProxyResult.isSupported?((Integer)patchProxyResult.result).intValue():this.mAuxDecoder != null?this.mAuxDecoder.readSamples(buffer, offset, numSamples):0;
    }

    /**
     * Moves only the auxiliary decoder; does nothing before ReadFile has run.
     */
    public void seekTo(int msec) {
        if(!PatchProxy.proxy(new Object[]{new Integer(msec)}, this, changeQuickRedirect, false, 8432, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if(this.mAuxDecoder != null) {
                this.mAuxDecoder.seek(msec);
            }
        }
    }

    /**
     * Clamps out-of-range frames: at or below 0 gives offset 0, at or past mNumFrames gives the
     * file size.
     */
    public long getSeekableFrameOffset(int frame) {
        if(frame <= 0) {
            return 0L;
        } else if(frame >= this.mNumFrames) {
            return this.mFileSize;
        } else {
            return this.mFrameOffsets[frame];
        }
    }

    /**
     * Maps a byte offset to a frame index, rounding up to the next frame start unless that would
     * pass the last frame.
     */
    public int getFrameByByteOffset(long byteOffset) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(byteOffset)}, this, changeQuickRedirect, false, 8433, new Class[]{Long.TYPE}, Integer.TYPE);
        if(patchProxyResult.isSupported) {
            return ((Integer)patchProxyResult.result).intValue();
        } else if(byteOffset == this.mFileSize) {
            return this.getEstimatedNumFrames();
        } else {
            // With offsets {0, 417, 834}, byte 500 yields -3, so index 2; byte 900 yields -4, an
            // insertion point of 3 equal to the length, so index 2, the last frame; an empty table
            // yields -1.
            int index = Arrays.binarySearch(this.mFrameOffsets, byteOffset);
            if(index < 0) {
                if(-index - 1 == this.mFrameOffsets.length) {
                    index = -index - 2;
                } else {
                    index = -index - 1;
                }
            }
            return index;
        }
    }

    public void ReadFile(File inputFile) throws FileNotFoundException, IOException {
        if(!PatchProxy.proxy(new Object[]{inputFile}, this, changeQuickRedirect, false, 8434, new Class[]{File.class}, Void.TYPE).isSupported) {
            // A limit of -1 means no frame limit, so the whole file is scanned.
            this.ReadFile(inputFile, 0, -1);
        }
    }

    /**
     * Scans frames from the start of the file, stopping at the frame limit, a failed read or
     * decode, or a progress listener that returns false, and returns the total frame count held
     * afterwards.
     */
    public int ReadFile(File inputFile, int firstFrameIndex, int maxFramesToBeRead) throws FileNotFoundException, IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{inputFile, new Integer(firstFrameIndex), new Integer(maxFramesToBeRead)}, this, changeQuickRedirect, false, 8435, new Class[]{File.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if(patchProxyResult.isSupported) {
            return ((Integer)patchProxyResult.result).intValue();
        } else {
            super.ReadFile(inputFile);
            // Decoders and counters are set up only on the first call; later calls keep
            // mNumFrames, so the loop counter below starts from the count already held.
            if(this.mDecoder == null) {
                this.mDecoder = new Mpg123Decoder(inputFile.getAbsolutePath());
                this.mAuxDecoder = new Mpg123Decoder(inputFile.getAbsolutePath());
                this.mNumFrames = 0;
                this.mBitrateSum = 0;
                this.mMinGain = 255;
                this.mMaxGain = 0;
                this.mFileSize = this.mInputFile.length();
            }

            this.mSamplesPerFrame = this.mDecoder.getSamplesPerFrame();
            this.mGlobalSampleRate = this.mDecoder.getSampleRate();
            int numFrames = this.mNumFrames;
            // The scan position starts at the byte offset that seeking the scanning decoder to 0
            // returns.
            int startByteOffset = this.mDecoder.seek(0);
            ArrayList offsetList = new ArrayList();
            ArrayList lenList = new ArrayList();
            ArrayList gainList = new ArrayList();

            // Before each frame the listener gets the fraction of the file passed so far,
            // startByteOffset / mFileSize; a false answer ends the scan.
            for(; this.mProgressListener == null || this.mProgressListener.reportProgress(startByteOffset * 1.0D / this.mFileSize); ++numFrames) {
                // maxFramesToBeRead is compared with numFrames, the running total that includes
                // frames counted by earlier calls.
                if((maxFramesToBeRead == -1 || numFrames < maxFramesToBeRead) && this.mDecoder.readNextFrame() >= 0) {
                    this.mDecoder.decodeFrame();
                    // A negative value ends the scan before this frame is counted or recorded.
                    int gain = this.mDecoder.readSamplesAll();
                    if(gain < 0) {
                        break;
                    }

                    int bitRate = this.mDecoder.getBitRate();
                    this.mDecoder.getSampleRate();
                    this.mGlobalChannels = this.mDecoder.getNumChannels();
                    this.mBitrateSum += bitRate;
                    int frameLen = this.mDecoder.getFrameLen();
                    // The offset is recorded before frameLen is added, so each entry is where its
                    // frame begins.
                    offsetList.add(Integer.valueOf(startByteOffset));
                    lenList.add(Integer.valueOf(frameLen));
                    gainList.add(Integer.valueOf(gain));
                    if(gain < this.mMinGain) {
                        this.mMinGain = gain;
                    }

                    if(gain > this.mMaxGain) {
                        this.mMaxGain = gain;
                    }

                    startByteOffset += frameLen;
                    continue;
                }
                break;
            }
            if(numFrames > 0) {
                // Integer division, e.g. bitrates 128, 128 and 160 sum to 416 and average to 138.
                this.mAvgBitRate = this.mBitrateSum / numFrames;
            } else {
                this.mAvgBitRate = 0;
            }

            // Grow the frame tables, keeping the frames already read
            int oldLength = this.mFrameGains.length;
            // New tables are sized to the full frame count; entries up to oldLength are copied
            // from the old tables.
            long[] newOffsets = new long[numFrames];
            int[] newLens = new int[numFrames];
            int[] newGains = new int[numFrames];

            int offset;
            for(offset = 0; offset < oldLength; ++offset) {
                newOffsets[offset] = this.mFrameOffsets[offset];
                newLens[offset] = this.mFrameLens[offset];
                newGains[offset] = this.mFrameGains[offset];
            }

            this.mFrameOffsets = newOffsets;
            this.mFrameLens = newLens;
            this.mFrameGains = newGains;
            this.mNumFrames = numFrames;
            this.mMaxFrames = numFrames;

            // offset continues from oldLength, so the frames collected in this call are appended
            // after the copied ones.
            for(int i = 0; i < gainList.size(); ++i) {
                this.mFrameOffsets[offset] = (long)((Integer)offsetList.get(i)).intValue();
                this.mFrameLens[offset] = ((Integer)lenList.get(i)).intValue();
                this.mFrameGains[offset] = ((Integer)gainList.get(i)).intValue();
                ++offset;
            }

            return this.mNumFrames;
        }
    }

    public boolean supportWaveformCache() {
        return true;
    }

    /**
     * Closes both decoders if they exist.
     */
    public void close() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8436, new Class[0], Void.TYPE).isSupported) {
            if(this.mDecoder != null) {
                this.mDecoder.close();
            }

            if(this.mAuxDecoder != null) {
                this.mAuxDecoder.close();
            }
        }
    }

    /**
     * Copies the raw bytes of numFrames consecutive frames from startFrame into outputFile without
     * re-encoding, and returns the number of bytes written.
     */
    public long WriteFile(File outputFile, int startFrame, int numFrames, SoundTouchMp3Encoder.IEncoderCallBack listener) throws IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{outputFile, new Integer(startFrame), new Integer(numFrames), listener}, this, changeQuickRedirect, false, 8437, new Class[]{File.class, Integer.TYPE, Integer.TYPE, SoundTouchMp3Encoder.IEncoderCallBack.class}, Long.TYPE);
        if(patchProxyResult.isSupported) {
            return ((Long)patchProxyResult.result).longValue();
        } else {
            long nWriteBytes = 0L;
            outputFile.createNewFile();
            FileInputStream inputStream = new FileInputStream(this.mInputFile);
            FileOutputStream outputStream = null;
            try {
            outputStream = new FileOutputStream(outputFile);
            int nMaxLen = 0;

            // The buffer is sized to the longest frame in the range, so one array serves every
            // read; zero frames give an empty buffer and a result of 0.
            for(int i = 0; i < numFrames; ++i) {
                if(this.mFrameLens[startFrame + i] > nMaxLen) {
                    nMaxLen = this.mFrameLens[startFrame + i];
                }
            }

            byte[] buffer = new byte[nMaxLen];
            long nSkipLen = 0L;
            boolean isCancel = false;

            for(int i = 0; i < numFrames && !isCancel; ++i) {
                // nSkipLen tracks how far the input stream has advanced, so only the gap before
                // this frame's offset is skipped.
                int skipLen = (int)(this.mFrameOffsets[startFrame + i] - nSkipLen);
                int nCurrentFrameLen = this.mFrameLens[startFrame + i];
                if(skipLen > 0) {
                    inputStream.skip(skipLen);
                    nSkipLen += skipLen;
                }

                // read may return fewer bytes than the frame length, and only what it returned is
                // written and counted.
                int readSize = inputStream.read(buffer, 0, nCurrentFrameLen);
                outputStream.write(buffer, 0, readSize);
                nSkipLen += nCurrentFrameLen;
                // Percent is taken before the frame counts as done, e.g. frame 50 of 200 reports
                // 25 and the last reports 99.
                int percent = i * 100 / numFrames;
                if(listener != null) {
                    // A true answer from the listener stops the copy after this frame, and the
                    // bytes written so far are returned.
                    isCancel = listener.updateProgress(percent);
                }

                nWriteBytes += readSize;
            }

            Log.d("CheapMpg123", "CheapMpg123 >>> isInterrupt=" + isCancel);
            return nWriteBytes;
            } finally {
                // Nested finally blocks close the output stream even when closing the input
                // throws.
                try {
                    inputStream.close();
                } finally {
                    if(outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        }
    }

    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        if(!PatchProxy.proxy(new Object[]{outputFile, new Integer(startFrame), new Integer(numFrames)}, this, changeQuickRedirect, false, 8438, new Class[]{File.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // Same copy with no progress listener and no result.
            this.WriteFile(outputFile, startFrame, numFrames, (SoundTouchMp3Encoder.IEncoderCallBack)null);
        }
    }

    /**
     * Writes several frame ranges into one file in turn; numberOfRanges says how many.
     */
    public void WriteFile(File outputFile, int[] startFrames, int[] numFrames, int numberOfRanges) throws IOException {
        if(!PatchProxy.proxy(new Object[]{outputFile, startFrames, numFrames, new Integer(numberOfRanges)}, this, changeQuickRedirect, false, 8439, new Class[]{File.class, int[].class, int[].class, Integer.TYPE}, Void.TYPE).isSupported) {
            outputFile.createNewFile();
            FileInputStream inputStream = new FileInputStream(this.mInputFile);
            FileOutputStream outputStream = null;
            try {
            outputStream = new FileOutputStream(outputFile);
            // nSkipLen carries across ranges because skipping only moves forward, so the copy
            // follows the tables only when each range begins at or after the end of the one
            // before.
            long nSkipLen = 0L;

            for(int segment = 0; segment < numberOfRanges; ++segment) {
                int maxLen = 0;

                for(int i = 0; i < numFrames[segment]; ++i) {
                    if(this.mFrameLens[startFrames[segment] + i] > maxLen) {
                        maxLen = this.mFrameLens[startFrames[segment] + i];
                    }
                }

                // A fresh buffer is sized to the longest frame of each range.
                byte[] buffer = new byte[maxLen];

                for(int i = 0; i < numFrames[segment]; ++i) {
                    int skipLen = (int)(this.mFrameOffsets[startFrames[segment] + i] - nSkipLen);
                    int nCurrentFrameLen = this.mFrameLens[startFrames[segment] + i];
                    if(skipLen > 0) {
                        inputStream.skip(skipLen);
                        nSkipLen += skipLen;
                    }

                    int readSize = inputStream.read(buffer, 0, nCurrentFrameLen);
                    // Only positive byte counts are written, so a read at end of file adds
                    // nothing.
                    if(readSize > 0) {
                        outputStream.write(buffer, 0, readSize);
                    }
                    nSkipLen += nCurrentFrameLen;
                }
            }

            } finally {
                try {
                    inputStream.close();
                } finally {
                    if(outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        }
    }
}
