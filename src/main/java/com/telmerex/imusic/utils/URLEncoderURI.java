package com.telmerex.imusic.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes the characters of an address that are not allowed in a URI (such as Chinese text and
 * spaces), leaving its reserved characters (: / ? & = # % and the like) as they are.
 */
public class URLEncoderURI {
    private static final String KEEP = ":/?&=#%+;,@!$'()*[]~-_.";

    public static String encode(String url, String charset) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || KEEP.indexOf(c) >= 0) {
                sb.append(c);
            } else if (c == ' ') {
                sb.append("%20");
            } else if (Character.isHighSurrogate(c) && i + 1 < url.length()
                    && Character.isLowSurrogate(url.charAt(i + 1))) {
                sb.append(URLEncoder.encode(url.substring(i, i + 2), charset));
                i++;
            } else {
                sb.append(URLEncoder.encode(String.valueOf(c), charset));
            }
        }
        return sb.toString();
    }
}
