package com.telmerex.net.imusic.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
