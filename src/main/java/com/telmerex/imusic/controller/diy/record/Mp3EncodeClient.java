package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import net.sourceforge.lame.Lame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone and encodes it to MP3 while recording, into a new file under the
 * recording folder; Settings.filePath names the take once it is stopped.
 */
public class Mp3EncodeClient {
    private static final int SAMPLE_RATE = 44100;
    private volatile boolean running;
    private Thread worker;

    public synchronized void start(Context context) {
        if (running) {
            return;
        }
        File dir = new File(Settings.getRecordingPath(context));
        dir.mkdirs();
        Settings.fileName = Settings.getFileName();
        final File out = new File(dir, Settings.fileName);
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(out);
            }
        }, "mp3-encode");
        worker.start();
    }

    public synchronized void stop() {
        running = false;
        if (worker != null) {
            try {
                // the caller reads Settings.filePath next: the last buffer read and the flush end first
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
    }

    private void record(File out) {
        int minBuffer = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer);
        short[] pcm = new short[minBuffer / 2];
        byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
        Lame.initializeEncoder(SAMPLE_RATE, 1);
        Lame.setEncoderPreset(2);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            recorder.startRecording();
            while (running) {
                int n = recorder.read(pcm, 0, pcm.length);
                if (n > 0) {
                    int encoded = Lame.encode(pcm, pcm, n, mp3, mp3.length);
                    if (encoded > 0) {
                        os.write(mp3, 0, encoded);
                    }
                } else if (n < 0) {
                    break;
                }
            }
            int flushed = Lame.flushEncoder(mp3, mp3.length);
            if (flushed > 0) {
                os.write(mp3, 0, flushed);
            }
            Settings.filePath = out.getAbsolutePath();
        } catch (IOException | IllegalStateException e) {
            Settings.filePath = "";
        } finally {
            Lame.closeEncoder();
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            recorder.release();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }
}
