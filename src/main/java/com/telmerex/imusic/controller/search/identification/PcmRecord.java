/*
 * Records 8 kHz mono 16-bit PCM from the microphone on a background thread and hands it to a
 * listener in segments. start sets the shared recording flag and launches the worker, which loops
 * over AudioRecord reads. It appends each read to a buffer, emits that buffer whenever it reaches
 * the minimum segment size, and finishes with a last segment once the total recorded time reaches
 * segmentDuration. stop and isRecording act on the same flag under the instance lock, and the
 * listener is called on the worker thread.
 */
package com.telmerex.imusic.controller.search.identification;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telmerex.net.Log;

import java.io.ByteArrayOutputStream;

public class PcmRecord {

    /**
     * Written by the caller's thread and the worker; the worker reads it at the top of each pass
     * and again under the instance lock.
     */
    private boolean recording = false;

    private int minSegmentSize = 0;
    /**
     * Total length in milliseconds of one recording run, 12 seconds unless setDuration changes it.
     */
    private long segmentDuration = 12000;
    public void setOnPcmRecordListener(PcmRecordListener listener) {
        this.listener = listener;
    }

    private PcmRecordListener listener;

    public PcmRecord() {}

    public synchronized void start(final int minSegmentMillis) {
        // A second start while a run is active returns at once, so only one worker reads the
        // microphone.
        if (recording) return;
        recording = true;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.error("开始录音");

                    final int sampleRate = 8000;
                    final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                    final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    int bufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig, audioFormat);
                    // AudioRecord gets twice the minimum buffer as headroom, while each read asks
                    // for only bufSize bytes.
                    int maxBufSize = bufSize * 2;

                    AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, maxBufSize);
                    final byte[] buffer = new byte[bufSize];

                    // At 16 bits, 8 kHz and one channel a millisecond is 16 bytes, so e.g. 500 ms
                    // gives a minimum of 8000 bytes.
                    minSegmentSize = millisToBytes(16, 8000, 1, minSegmentMillis);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (record.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        record.release();
                        // The flag is cleared before returning, so start can be called again.
                        recording = false;
                        if (listener!=null) {
                            listener.onAudioUninitialized();
                        }
                        return;
                    }
                    record.startRecording();
                    long overReadSize = 0;
                    int segmentNum = 0;
                    int unReadNum = 0;
                    while(recording) {
                        int read = record.read(buffer, 0, bufSize);
                        if (read <= 0) {
                            // read为0，一般为空读
                            if (unReadNum > 10) {
                                if (listener!=null)
                                    listener.onRecordError();
                                recording = false;
                            }
                            unReadNum++;
                            continue;
                        }
                        // This total is never reset, unlike baos, so time covers the whole run:
                        // 12000 ms is reached at 192000 bytes.
                        overReadSize += read;
                        baos.write(buffer, 0, read);
                        int time = bytesToMillis(16, 8000, 1, overReadSize);
                        // This shares the lock with stop(), so stop() waits while a segment
                        // callback runs; a stop seen here ends the loop without sending the bytes
                        // collected since the last segment.
                        synchronized (PcmRecord.this) {
                            if (!recording) {
                                break;
                            }
                            if (time >= segmentDuration) {
                                if (listener!=null) {
                                    listener.onSegmentRecordFinished(baos.toByteArray(), ++segmentNum, true);
                                }
                                baos.reset();
                                recording = false;
                                break;
                            }

                            // Below the minimum the bytes keep building up; with minSegmentMillis
                            // 0 every successful read becomes its own segment.
                            if (baos.size() < minSegmentSize) {
                                continue;
                            }

                            if (listener!=null) {
                                listener.onSegmentRecordFinished(baos.toByteArray(), ++segmentNum, false);
                            }
                            baos.reset();

                        }
                    }
                    record.stop();
                    record.release();
                    recording = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    recording = false;
                }

            }
        });
        thread.start();
    }

    public void setDuration(long duration) {
        // Zero or negative values are ignored and the previous duration stays.
        if (duration <=0) {
            return;
        }
        segmentDuration = duration;
    }


    private int bytesToMillis(int frameSize, int sampleRate, int channelCount, long bytes){
        // Bytes per sample frame, 2 for 16-bit mono; it is 0 when frameSize is under 8, so the
        // guard avoids dividing by zero.
        int blockSize = (frameSize/8)*channelCount;
        if (blockSize == 0) {
            return 0;
        }
        return (int) (bytes*1000/(blockSize*sampleRate));
    }


    private int millisToBytes(int frameSize, int sampleRate, int channelCount, int millis){
        int blockSize = (frameSize/8)*channelCount;
        long audioBytes = (long) millis*blockSize*sampleRate/1000;
        // Rounds down to a whole frame, e.g. 16-bit mono at 11025 Hz for 20 ms gives 441 bytes,
        // cut to 440.
        return (int) (audioBytes%blockSize==0 ? audioBytes : (audioBytes-(audioBytes%blockSize)));
    }

    /**
     * This only clears the flag; the worker ends its loop on its next check, then stops and
     * releases the recorder itself.
     */
    public synchronized void stop() {
        recording = false;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public interface PcmRecordListener {
        void onSegmentRecordFinished(byte[] bytes, int num, boolean isLast);
        void onRecordError();
        void onAudioUninitialized();
    }
}
