package com.telmerex.net.imusic.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local stream proxy forwards only the addresses that a player was handed for it, and hands back what their servers send. */
@RunWith(RobolectricTestRunner.class)
public class IMStreamProxyTest {
    @Test
    public void onlyTheKeysItHandedOutResolve() {
        IMStreamProxy proxy = IMStreamProxy.getInstance();
        String song = "http://127.0.0.1:8080/files/song1.wav";
        String local = proxy.getLocalUrl(song);
        assertEquals(song, proxy.getRealUrl(local.substring(local.lastIndexOf('/') + 1)));
        assertNull(proxy.getRealUrl("files/song1.wav"));
    }

    @Test
    public void aPlayerWhoseServerIsDownGetsTheConnectionClosed() throws Exception {
        IMStreamProxy proxy = IMStreamProxy.getInstance();
        String local = proxy.getLocalUrl("http://127.0.0.1:1/files/song1.wav");
        try (Socket player = new Socket("127.0.0.1", proxy.getPort())) {
            player.setSoTimeout(20000);
            player.getOutputStream().write(("GET " + local.substring(local.lastIndexOf('/')) + " HTTP/1.1\r\n\r\n").getBytes());
            assertEquals(-1, player.getInputStream().read());
        }
    }

    @Test
    public void anHttpsSongPlaysThroughTheProxy() throws Exception {
        File keys = Files.createTempDirectory("web").resolve("web.p12").toFile();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "web", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // The phone trusts the server's certificate, as it trusts a real music host's.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer web = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.setHttpsConfigurator(new HttpsConfigurator(tls));
        web.createContext("/song1.mp3", exchange -> {
            byte[] body = "some song bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            assertEquals("some song bytes", play(IMStreamProxy.getInstance().getLocalUrl("https://127.0.0.1:" + web.getAddress().getPort() + "/song1.mp3")));
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void aChunkedAnswerReachesThePlayerWhole() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/song1.mp3", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("some song bytes".getBytes("UTF-8"));
            exchange.close();
        });
        web.start();
        try {
            assertEquals("some song bytes", play(IMStreamProxy.getInstance().getLocalUrl("http://127.0.0.1:" + web.getAddress().getPort() + "/song1.mp3")));
        } finally {
            web.stop(0);
        }
    }

    /** Reads the address as a player does, and gives the body it got. */
    private static String play(String url) throws Exception {
        HttpURLConnection player = (HttpURLConnection) new URL(url).openConnection();
        player.setConnectTimeout(20000);
        player.setReadTimeout(20000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = player.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
