package com.fenberen.net;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the app's HTTP cache: responses the server marks cacheable are kept on disk (in the
 * cache folder, up to 10 MB) and reused by the app's URL connections.
 */
public class OkHttpHelper {
    private static final long CACHE_SIZE = 10L * 1024 * 1024;
    private static OkHttpHelper instance;

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    public void initOkHttpCache(Context context) {
        if (HttpResponseCache.getInstalled() != null) {
            return;
        }
        try {
            HttpResponseCache.install(new File(context.getCacheDir(), "http"), CACHE_SIZE);
        } catch (IOException e) {
            Log.w("OkHttpHelper", "no HTTP cache: " + e.getMessage());
        }
    }
}
