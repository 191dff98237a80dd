package com.telmerex.imusic.ksong.common;

public class String2TimeUtils {
}
