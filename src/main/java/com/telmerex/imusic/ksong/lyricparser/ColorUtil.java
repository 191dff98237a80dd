package com.telmerex.imusic.ksong.lyricparser;

import android.graphics.Color;

public class ColorUtil {
    /** "#rrggbb" or "#aarrggbb" to a colour; white when it cannot be read. */
    public static int parserColor(String value) {
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
