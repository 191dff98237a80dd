package com.telmerex.imusic.share;

public class QQShareUtil {
}
