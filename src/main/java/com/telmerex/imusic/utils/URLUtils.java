package com.telmerex.imusic.utils;

import android.text.TextUtils;

public class URLUtils {
    /** Whether the string is an http or https address. */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
