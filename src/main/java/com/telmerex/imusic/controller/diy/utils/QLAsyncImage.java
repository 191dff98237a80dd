package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by URL off the main thread, keeping them in a memory cache: a cached image is
 * returned at once, otherwise the callback gets it (or null) on the main thread once loaded.
 */
public class QLAsyncImage {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    public QLAsyncImage(Context context) {
    }

    /** Returns the cached image, or null after starting a load that ends in the callback. */
    public Bitmap loadImage(final String url, final ImageView view, final ImageCallback callback) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            return cached;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoaded(bitmap, url);
                        } else if (view != null && bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
        return null;
    }

    /** Loads the image on the calling thread. */
    public Bitmap loadImage(String url) {
        Bitmap cached = url == null ? null : CACHE.get(url);
        return cached != null ? cached : download(url);
    }

    private static Bitmap download(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
