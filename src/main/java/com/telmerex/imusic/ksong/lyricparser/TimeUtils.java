package com.telmerex.imusic.ksong.lyricparser;

import java.util.Locale;

public class TimeUtils {
    /** Seconds as "mm:ss" (its callers pass seconds). */
    public static String getMMSSFormatTime(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
