package com.telmerex.globalLibrary.util;

public class Pinyin4JUtil {
}
