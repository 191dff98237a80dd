package com.telmerex.imusic.ksong.lyricparser;

import java.util.Locale;

public class TimeUtils {
    /** Milliseconds as "mm:ss". */
    public static String getMMSSFormatTime(int ms) {
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
