package com.telmerex.imusic.controller.diy.cropphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Hands a crop result to its handler and keeps the crops in a cache folder. */
public class CropHelper {
    public static final int REQUEST_CROP = 127;
    private static final String CACHE_DIR = "crop_cache";

    static File cacheDir() {
        return new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
    }

    static Uri buildUri() {
        File dir = cacheDir();
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onFailed("resultCode " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        Uri uri = data != null && data.getData() != null ? data.getData() : params != null ? params.uri : null;
        if (uri == null) {
            handler.onFailed("no picture");
            return;
        }
        handler.onPhotoCropped(uri);
        if (params != null && params.compress) {
            handler.onCompressed(uri);
        }
    }

    public static void clearCacheDir() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
