package com.telmerex.imusic.ksong.common;

import java.util.Locale;

public class String2TimeUtils {
    /** Seconds as "mm:ss". */
    public String stringForTimeS(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
