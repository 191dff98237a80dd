/*
 * Writes debug logs only while the NetConfig "debug" flag is on; a missing flag counts as off.
 */
package com.telmerex.imusic.utils;

import android.util.Log;

import com.telmerex.net.NetConfig;

public class LogUtil {
    public static void d(String tag, String log){
        if(NetConfig.getBooleanConfig("debug", false)){
            Log.d(tag, log);
        }
    }
}
