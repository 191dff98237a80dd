package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder and tells the handler: what 0 with the saved path, or what 1 with
 * the reason.
 */
public class PTTJDownLoadUtil {
    private final Context context;

    public PTTJDownLoadUtil(Context context) {
        this.context = context;
    }

    public void downFiletoSDCard(String url, String dirPath, String fileName, Handler handler) {
        File dir = new File(dirPath);
        dir.mkdirs();
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            send(handler, 0, target.getAbsolutePath());
        } catch (IOException e) {
            part.delete();
            send(handler, 1, e.getMessage() != null ? e.getMessage() : "download failed");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void send(Handler handler, int what, String obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
