package com.telmerex.imusic.utils;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A file fetched by downFile holds what the server sent; a queued download that the server refuses is told as an error; queued downloads are each fetched once. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    @Test
    public void downFileSavesTheBody() throws Exception {
        final byte[] body = "some lyric text".getBytes("UTF-8");
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/f.lrc", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
            assertEquals(0, HttpDownloader.downFile("http://127.0.0.1:" + web.getAddress().getPort() + "/f.lrc", dir, "f.lrc"));
            assertEquals("some lyric text", new String(Files.readAllBytes(new File(dir, "f.lrc").toPath()), "UTF-8"));
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void aRefusedQueuedDownloadIsAnError() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/gone.jpg", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        web.start();
        try {
            final String[] heard = {null};
            String path = RuntimeEnvironment.getApplication().getFilesDir() + "/gone.jpg";
            HttpDownloader.asyncDownLoadInList(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + web.getAddress().getPort() + "/gone.jpg", path,
                    new HttpDownloader.DownFileListener(RuntimeEnvironment.getApplication()) {
                        @Override
                        public void onError(String url, String filePath) {
                            heard[0] = "error";
                        }

                        @Override
                        public void onFinished(String url, String filePath) {
                            heard[0] = "finished";
                        }

                        @Override
                        public boolean onProgress(String url, long totalSize, long currentSize) {
                            return false;
                        }
                    });
            for (int i = 0; i < 500 && heard[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("error", heard[0]);
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void twoQueuedDownloadsAreEachFetchedOnce() throws Exception {
        final AtomicInteger fetches = new AtomicInteger();
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            fetches.incrementAndGet();
            byte[] body = "some song bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            final List<String> heard = new ArrayList<>();
            String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
            for (String name : new String[]{"a.mp3", "b.mp3"}) {
                HttpDownloader.asyncDownLoadInList(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + web.getAddress().getPort() + "/" + name, dir + name,
                        new HttpDownloader.DownFileListener(RuntimeEnvironment.getApplication()) {
                            @Override
                            public void onError(String url, String filePath) {
                                heard.add("error " + name);
                            }

                            @Override
                            public void onFinished(String url, String filePath) {
                                heard.add("finished " + name);
                            }

                            @Override
                            public boolean onProgress(String url, long totalSize, long currentSize) {
                                return false;
                            }
                        });
            }
            for (int i = 0; i < 3000 && !heard.contains("finished b.mp3"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, fetches.get());
            assertEquals("[finished a.mp3, finished b.mp3]", heard.toString());
        } finally {
            web.stop(0);
        }
    }
}
