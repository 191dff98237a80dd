package com.telmerex.imusic.utils;

import android.util.Log;

/** Marks when the user enters one of the main tabs, in the log. */
public class QASUtil {
    private static final String TAG = "QASUtil";

    private static void mark(String page) {
        Log.i(TAG, "start " + page + " at " + System.currentTimeMillis());
    }

    public static void startSearch() {
        mark("search");
    }

    public static void startMore() {
        mark("more");
    }

    public static void startMyself() {
        mark("myself");
    }

    public static void startOnline() {
        mark("online");
    }

    public static void startRing() {
        mark("ring");
    }
}
