package com.telmerex.imusic.controller.diy.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads block number threadId (from 1) of blockSize bytes into its place in the file. It
 * counts as completed when it has stopped, whether the block arrived whole or not.
 */
public class DiyFileDownloadThread extends Thread {
    private final URL url;
    private final File file;
    private final int startPosition;
    private final int endPosition;
    private volatile int downloadLength;
    private volatile boolean completed;

    public DiyFileDownloadThread(URL url, File file, int blockSize, int threadId) {
        this.url = url;
        this.file = file;
        this.startPosition = (threadId - 1) * blockSize;
        this.endPosition = threadId * blockSize - 1;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            // A server that ignores the range sends the whole file, so the bytes before the
            // block are skipped.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                for (long left = startPosition; left > 0; ) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) throw new IOException("skip");
                    left -= skipped;
                }
            }
            out = new RandomAccessFile(file, "rw");
            out.seek(startPosition);
            byte[] buf = new byte[8192];
            int want = endPosition - startPosition + 1;
            int n;
            while (downloadLength < want && (n = in.read(buf, 0, Math.min(buf.length, want - downloadLength))) > 0) {
                out.write(buf, 0, n);
                downloadLength += n;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // written what could be written
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            completed = true;
        }
    }

    public int getDownloadLength() {
        return downloadLength;
    }

    public boolean isCompleted() {
        return completed;
    }
}
