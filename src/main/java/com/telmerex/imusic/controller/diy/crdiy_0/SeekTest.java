package com.telmerex.imusic.controller.diy.crdiy_0;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Whether the media player lands exactly where it is asked to seek in an MP3, so that playback of
 * a selection can start by seeking. Players since API 26 seek to the closest sample; the answer is
 * kept per device build.
 */
public class SeekTest {
    private static final String PREF_KEY = "seek_test_result";
    private static final String PREF_BUILD = "seek_test_build";

    public static boolean CanSeekAccurately(Context context, SharedPreferences prefs) {
        String build = Build.FINGERPRINT + "/" + Build.VERSION.SDK_INT;
        if (build.equals(prefs.getString(PREF_BUILD, null)) && prefs.contains(PREF_KEY)) {
            return prefs.getBoolean(PREF_KEY, false);
        }
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        prefs.edit().putString(PREF_BUILD, build).putBoolean(PREF_KEY, result).apply();
        return result;
    }
}
