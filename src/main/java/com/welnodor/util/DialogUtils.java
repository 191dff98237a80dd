package com.welnodor.util;

/**
 * dialog工具类
 */
public class DialogUtils {
}
