package com.telmerex.imusic.controller.diy.audio;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 decoder over jlayer: steps frame by frame (header, decode, samples), and reads interleaved
 * 16-bit samples from a position given in milliseconds.
 */
public class Mpg123Decoder {
    private final String path;
    private Bitstream bitstream;
    private Decoder decoder;
    private Header header;
    private SampleBuffer frameSamples;
    private short[] pending = new short[0];
    private int pendingPos;
    private int firstFrameOffset;
    private int sampleRate = 44100;
    private int channels = 2;
    private int samplesPerFrame = 1152;

    public Mpg123Decoder(String path) throws IOException {
        this.path = path;
        open();
        Header first = nextHeader();
        if (first != null) {
            sampleRate = first.frequency();
            channels = first.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
            samplesPerFrame = (first.layer() == 3 && first.version() != Header.MPEG1) ? 576 : 1152;
        }
        open();
    }

    private void open() throws IOException {
        close();
        bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
        decoder = new Decoder();
        header = null;
        frameSamples = null;
        pending = new short[0];
        pendingPos = 0;
        firstFrameOffset = -1;
    }

    private Header nextHeader() {
        try {
            Header h = bitstream.readFrame();
            if (h != null && firstFrameOffset < 0) {
                firstFrameOffset = Math.max(0, bitstream.header_pos());
            }
            return h;
        } catch (BitstreamException e) {
            return null;
        }
    }

    /** Starts again and skips the frames before msec; returns the byte offset of the frame there. */
    public int seek(int msec) {
        try {
            open();
        } catch (IOException e) {
            return -1;
        }
        int offset = -1;
        double frameMs = samplesPerFrame * 1000.0 / sampleRate;
        int skip = (int) (Math.max(0, msec) / frameMs);
        for (int i = 0; i < skip; i++) {
            Header h = nextHeader();
            if (h == null) {
                break;
            }
            if (offset < 0) {
                offset = firstFrameOffset;
            }
            offset += h.calculate_framesize() + 4;
            bitstream.closeFrame();
        }
        if (offset < 0) {
            Header h = nextHeader();
            offset = firstFrameOffset < 0 ? 0 : firstFrameOffset;
            if (h != null) {
                try {
                    bitstream.unreadFrame();
                } catch (BitstreamException e) {
                    return offset;
                }
            }
        }
        return offset;
    }

    /** Reads the next frame's header: 0, or -1 at the end of the stream. */
    public int readNextFrame() {
        header = nextHeader();
        return header == null ? -1 : 0;
    }

    public void decodeFrame() {
        if (header == null) {
            return;
        }
        try {
            frameSamples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
        } catch (DecoderException e) {
            frameSamples = null;
        } finally {
            bitstream.closeFrame();
        }
    }

    /** Loudness of the decoded frame, 0..255 (its RMS scaled down); -1 when it did not decode. */
    public int readSamplesAll() {
        if (frameSamples == null) {
            return -1;
        }
        short[] buf = frameSamples.getBuffer();
        int n = frameSamples.getBufferLength();
        if (n == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (double) buf[i] * buf[i];
        }
        return (int) Math.min(255, Math.sqrt(sum / n) / 64);
    }

    public int getBitRate() {
        return header == null ? 0 : header.bitrate() / 1000;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getNumChannels() {
        return channels;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Bytes of the current frame, its 4-byte header included. */
    public int getFrameLen() {
        return header == null ? 0 : header.calculate_framesize() + 4;
    }

    /** Decodes on from the current position into buffer (interleaved); returns the samples read. */
    public int readSamples(short[] buffer, int offset, int numSamples) {
        int read = 0;
        while (read < numSamples) {
            if (pendingPos >= pending.length) {
                if (readNextFrame() < 0) {
                    break;
                }
                decodeFrame();
                if (frameSamples == null) {
                    continue;
                }
                pending = new short[frameSamples.getBufferLength()];
                System.arraycopy(frameSamples.getBuffer(), 0, pending, 0, pending.length);
                pendingPos = 0;
            }
            int n = Math.min(numSamples - read, pending.length - pendingPos);
            System.arraycopy(pending, pendingPos, buffer, offset + read, n);
            pendingPos += n;
            read += n;
        }
        return read;
    }

    public void close() {
        if (bitstream != null) {
            try {
                bitstream.close();
            } catch (BitstreamException ignored) {
                // already closed
            }
            bitstream = null;
        }
    }
}
