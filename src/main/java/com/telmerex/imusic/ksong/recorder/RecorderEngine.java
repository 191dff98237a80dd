package com.telmerex.imusic.ksong.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telmerex.imusic.ksong.Interface.VoiceRecorderOperateInterface;
import com.telmerex.imusic.ksong.player.BaseRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the singer from the microphone into a raw PCM file (44.1 kHz, 16-bit, the mono input
 * written to both stereo channels, as the karaoke mixer reads it). While recording it reports the
 * loudness (0..100), the sung pitch (Hz, -1 when none is heard) and the recorded time (ms).
 * Recording can pause and resume; giving up deletes the file.
 */
public class RecorderEngine extends BaseRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static RecorderEngine instance;

    private VoiceRecorderOperateInterface callback;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile boolean givingUp;
    private Thread worker;
    private String path;

    public static synchronized RecorderEngine getInstance() {
        if (instance == null) {
            instance = new RecorderEngine();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopRecordVoice();
            instance = null;
        }
    }

    public boolean IsRecording() {
        return recording;
    }

    public boolean isPause() {
        return paused;
    }

    @Override
    public int getRealVolume() {
        return mVolume;
    }

    public synchronized void startRecordVoice(String recordPath, VoiceRecorderOperateInterface operateInterface) {
        if (recording) {
            return;
        }
        path = recordPath;
        callback = operateInterface;
        recording = true;
        paused = false;
        givingUp = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "ksong-recorder");
        worker.start();
    }

    public void stopRecordVoice() {
        recording = false;
        Thread t = worker;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        worker = null;
    }

    public void pauseRecording() {
        if (recording) {
            paused = true;
        }
    }

    public void restartRecording() {
        paused = false;
    }

    /** The user is asked whether to give up: recording pauses meanwhile. */
    public void prepareGiveUpRecordVoice(boolean fakeRecord) {
        pauseRecording();
        if (callback != null) {
            callback.prepareGiveUpRecordVoice();
        }
    }

    /** The user keeps the recording: it goes on. */
    public void recoverRecordVoice(boolean fakeRecord) {
        restartRecording();
        if (callback != null) {
            callback.recoverRecordVoice();
        }
    }

    public void giveUpRecordVoice() {
        givingUp = true;
        stopRecordVoice();
        if (path != null) {
            new File(path).delete();
        }
        if (callback != null) {
            callback.giveUpRecordVoice();
        }
    }

    public void releaseVoiceRecorderInterface() {
        callback = null;
    }

    private void record() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord recorder = null;
        BufferedOutputStream out = null;
        boolean ok = false;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(file), 16384);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            VoiceRecorderOperateInterface begun = callback;
            if (begun != null) {
                begun.recordVoiceBegin();
            }
            short[] buffer = new short[2048];
            byte[] stereo = new byte[buffer.length * 4];
            long samplesWritten = 0;
            while (recording) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("microphone read failed: " + n);
                }
                if (paused || n == 0) {
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    byte lo = (byte) buffer[i];
                    byte hi = (byte) (buffer[i] >> 8);
                    stereo[i * 4] = lo;
                    stereo[i * 4 + 1] = hi;
                    stereo[i * 4 + 2] = lo;
                    stereo[i * 4 + 3] = hi;
                }
                out.write(stereo, 0, n * 4);
                samplesWritten += n;
                calculateRealVolume(buffer, n);
                VoiceRecorderOperateInterface listener = callback;
                if (listener != null) {
                    listener.recordVoiceStateChanged(volumeLevel(mVolume), pitchOf(buffer, n),
                            samplesWritten * 1000 / SAMPLE_RATE);
                }
            }
            ok = true;
        } catch (IOException | IllegalStateException e) {
            ok = false;
        } finally {
            recording = false;
            paused = false;
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                recorder.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ok = false;
                }
            }
        }
        // The end is reported on the main thread: the screen updates its views from it.
        final VoiceRecorderOperateInterface done = callback;
        if (givingUp || done == null) {
            return;
        }
        final boolean saved = ok;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (saved) {
                    done.recordVoiceFinish();
                } else {
                    done.recordVoiceFail();
                }
            }
        });
    }

    /** RMS amplitude to a 0..100 level (decibels above one step of the 16-bit scale). */
    static int volumeLevel(int rms) {
        if (rms <= 1) {
            return 0;
        }
        return (int) Math.min(100, 20 * Math.log10(rms) * 100 / 90.3);
    }

    /** The strongest period between 80 Hz and 1000 Hz by autocorrelation, in Hz; -1 if unvoiced. */
    static int pitchOf(short[] samples, int n) {
        int minLag = SAMPLE_RATE / 1000;
        int maxLag = Math.min(SAMPLE_RATE / 80, n - 1);
        double energy = 0;
        for (int i = 0; i < n; i++) {
            energy += (double) samples[i] * samples[i];
        }
        if (energy == 0 || maxLag <= minLag) {
            return -1;
        }
        int bestLag = -1;
        double best = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < n; i++) {
                sum += (double) samples[i] * samples[i + lag];
            }
            if (sum > best) {
                best = sum;
                bestLag = lag;
            }
        }
        return bestLag > 0 && best / energy > 0.3 ? SAMPLE_RATE / bestLag : -1;
    }
}
