package com.telmerex.imusic.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** A file fetched by downFile holds what the server sent. */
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
}
