package com.telmerex.imusic.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated events: an event is rubbish when the same key was accepted less than the
 * interval ago.
 */
public class EventHelper {
    private static final long DEFAULT_INTERVAL = 1000;
    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static boolean isRubbish(Context context, String key) {
        return isRubbish(context, key, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isRubbish(Context context, String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < interval) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }
}
