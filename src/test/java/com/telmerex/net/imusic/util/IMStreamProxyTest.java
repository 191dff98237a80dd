package com.telmerex.net.imusic.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local stream proxy forwards only the addresses that a player was handed for it. */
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
}
