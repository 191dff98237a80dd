package com.telmerex.net.client;

import java.net.URL;

/**
 * The host and port of an http URL (port 80 when the URL names none).
 */
public class URLParser {
    public String host;
    public int port;

    public URLParser(String url) {
        try {
            URL u = new URL(url);
            host = u.getHost();
            port = u.getPort() == -1 ? 80 : u.getPort();
        } catch (Exception e) {
            host = null;
            port = 80;
        }
    }
}
