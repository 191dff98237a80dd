package com.telmerex.imusic.ksong.lyricparser;

public class Constants {
    /** Default lyric text size, in pixels. */
    public static final float lrcFontSize = 45f;
}
