package com.telmerex.imusic.ksong.lyricparser;

public class TimeUtils {
}
