/*
 * Holds four process-wide static boolean flags, all false until some caller sets them.
 */
package cn.com.chinatelecom.account.lib.app.utils;

/**
 * sdk存放判断标志类
 */

public class SdkFlags {
    public static boolean flagOne = false;
    public static boolean flagTwo = false;
    public static boolean debugMode = false;
    public static boolean debug = false;

}
