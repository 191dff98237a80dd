package com.telmerex.imusic.ksong;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 (jlayer) into raw 16-bit little-endian stereo PCM at 44100 Hz (the rate that the
 * karaoke player and mixer read it at), written to the output file and handed frame by frame to
 * the callback; a mono source is written to both channels, another rate is resampled. The
 * callback hears 0 bytes at the end and -1 on failure, and stops the decode by returning true.
 */
public class FFMpegDecoder {

    public interface OnFFMpegDeodeCallBack {
        /** Returns true to stop decoding. */
        boolean onBuffer(byte[] data, int dataSize);
    }

    public void decodeFile(String inputPath, String outputPath, OnFFMpegDeodeCallBack callBack) {
        InputStream in = null;
        OutputStream out = null;
        Bitstream bitstream = null;
        try {
            in = new BufferedInputStream(new FileInputStream(inputPath));
            out = new BufferedOutputStream(new FileOutputStream(outputPath));
            bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            long[] frames = {0, 0}; // frames read, frames written: for the resampling
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                bitstream.closeFrame();
                byte[] pcm = toStereoBytes(samples.getBuffer(), samples.getBufferLength(), samples.getChannelCount(), header.frequency(), frames);
                out.write(pcm);
                if (callBack != null && callBack.onBuffer(pcm, pcm.length)) {
                    return;
                }
            }
            out.flush();
            if (callBack != null) {
                callBack.onBuffer(new byte[0], 0);
            }
        } catch (IOException | BitstreamException | DecoderException e) {
            if (callBack != null) {
                callBack.onBuffer(new byte[0], -1);
            }
        } finally {
            try {
                if (bitstream != null) {
                    bitstream.close();
                }
            } catch (BitstreamException ignored) {
                // closing only
            }
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /** The frames at 44100 Hz (nearest source frame); done counts the frames read and written so far. */
    private static byte[] toStereoBytes(short[] buffer, int length, int channels, int rate, long[] done) {
        int frames = channels == 1 ? length : length / 2;
        long read = done[0] + frames;
        long total = (read * 44100 + rate - 1) / rate;
        byte[] pcm = new byte[(int) (total - done[1]) * 4];
        for (int o = 0; done[1] < total; o++, done[1]++) {
            int i = (int) (done[1] * rate / 44100 - done[0]);
            short left = buffer[channels == 1 ? i : 2 * i];
            short right = buffer[channels == 1 ? i : 2 * i + 1];
            pcm[4 * o] = (byte) left;
            pcm[4 * o + 1] = (byte) (left >> 8);
            pcm[4 * o + 2] = (byte) right;
            pcm[4 * o + 3] = (byte) (right >> 8);
        }
        done[0] = read;
        return pcm;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
