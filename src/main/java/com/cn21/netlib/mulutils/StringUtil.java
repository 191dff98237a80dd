package com.cn21.netlib.mulutils;

import java.nio.charset.Charset;

public class StringUtil {
    /** The text's UTF-8 bytes (empty for null), e.g. a form body to post. */
    public static byte[] getBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
    }
}
