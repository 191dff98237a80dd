package com.cn21.ued.apm.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.util.http.HttpPoster;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Posts one screen capture (PNG) to the given address, then lets ScreenCapture start another. */
public class ScreenshotUploader extends Thread {
    private final String url;
    private final Bitmap bitmap;

    public ScreenshotUploader(Activity activity, String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pid", AppConfig.getAppId());
            params.put("sid", GlobalState.userIdentity);
            params.put("data", png.toByteArray());
            new HttpPoster(url, params, 10000, 3, "").post();
        } finally {
            GlobalState.recording = false;
        }
    }
}
