package com.obvaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches one ad for an ad slot from BayesSdkConfig.postUrl, hands its material to the slot and
 * sends the show, click and video reports the answer names.
 */
public class BayesAdService {
    private static final String[] DOWNLOAD_REPORTS = {"ds", "df", "is", "inst"};

    private final Context context;
    private final BayesAdspot adspot;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean videoPreload;
    private boolean showReported;
    private String link;
    private boolean isDownload;
    private final HashMap<String, ArrayList<String>> reports = new HashMap<String, ArrayList<String>>();

    public BayesAdService(Context context, BayesAdspot adspot) {
        this.context = context;
        this.adspot = adspot;
    }

    /** Asks the server for video creatives as well. */
    public void setAdspotVideoPreload() {
        videoPreload = true;
    }

    public void loadAd() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject ad = requestAd();
                    final Hashtable<Integer, String> texts = new Hashtable<Integer, String>();
                    final Hashtable<Integer, Bitmap> images = new Hashtable<Integer, Bitmap>();
                    final Hashtable<String, String> extra = new Hashtable<String, String>();
                    JSONArray t = ad.optJSONArray("texts");
                    for (int i = 0; t != null && i < t.length(); i++) {
                        texts.put(i, t.getString(i));
                    }
                    JSONArray img = ad.optJSONArray("images");
                    for (int i = 0; img != null && i < img.length(); i++) {
                        byte[] data = get(img.getString(i));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            images.put(i, bitmap);
                        }
                    }
                    JSONObject ext = ad.optJSONObject("extra");
                    if (ext != null) {
                        for (Iterator<String> it = ext.keys(); it.hasNext(); ) {
                            String key = it.next();
                            extra.put(key, ext.getString(key));
                        }
                    }
                    final String adLink = ad.optString("link", null);
                    final boolean download = ad.optInt("download", 0) == 1;
                    final HashMap<String, ArrayList<String>> adReports = new HashMap<String, ArrayList<String>>();
                    JSONObject tk = ad.optJSONObject("reports");
                    if (tk != null) {
                        for (Iterator<String> it = tk.keys(); it.hasNext(); ) {
                            String key = it.next();
                            JSONArray urls = tk.getJSONArray(key);
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < urls.length(); i++) {
                                list.add(urls.getString(i));
                            }
                            adReports.put(key, list);
                        }
                    }
                    final boolean video = "video".equals(ad.optString("type"));
                    final String style = ad.optString("style", null);
                    final String label = ad.optString("label", null);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            link = adLink;
                            isDownload = download;
                            reports.clear();
                            reports.putAll(adReports);
                            showReported = false;
                            if (video) {
                                adspot.setIsVideo();
                            }
                            adspot.adReady(texts, images, style, extra, label);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adspot.adFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** The request names the slot and the media and is signed with the media key. */
    private JSONObject requestAd() throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject req = new JSONObject();
        req.put("adspotid", adspot.getAdspotId());
        req.put("mediaid", adspot.getMediaId());
        req.put("time", time);
        req.put("sign", md5(adspot.getMediaId() + adspot.getAdspotId() + time + adspot.getMediaKey()));
        req.put("video", videoPreload);
        req.put("os", "android");
        req.put("pkg", context.getPackageName());
        HttpURLConnection conn = (HttpURLConnection) new URL(BayesSdkConfig.postUrl).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(req.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (conn.getResponseCode() != 200) {
                throw new Exception("http " + conn.getResponseCode());
            }
            JSONObject res = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
            if (res.optInt("code") != 200 || res.optJSONObject("ad") == null) {
                throw new Exception(res.optString("msg", "no ad"));
            }
            return res.getJSONObject("ad");
        } finally {
            conn.disconnect();
        }
    }

    public void adDidClick(View view, HashMap<String, Float> touchPoints) {
        ArrayList<String> clicks = new ArrayList<String>();
        ArrayList<String> urls = reports.get("click");
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String url = urls.get(i);
            for (Map.Entry<String, Float> e : touchPoints.entrySet()) {
                url = url.replace("__" + e.getKey().toUpperCase() + "__", String.valueOf(e.getValue().intValue()));
            }
            clicks.add(url);
        }
        report(clicks, BayesSdkConfig.CLICK_URL_TYPE);
        if (link == null) {
            return;
        }
        if (isDownload) {
            HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
            for (String key : DOWNLOAD_REPORTS) {
                map.put(key, reports.containsKey(key) ? reports.get(key) : new ArrayList<String>());
            }
            Intent intent = new Intent(context, BayesDownloadService.class);
            intent.putExtra(BayesDownloadService.DOWNLOAD_URL, link);
            intent.putExtra(BayesDownloadService.USER_AGENT, System.getProperty("http.agent"));
            intent.putExtra(BayesDownloadService.REPORT_ARRAY_LIST_MAP, map);
            context.startService(intent);
        } else {
            Intent intent = new Intent(context, BayesActivity.class);
            intent.putExtra("link", link);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        adspot.adClick(link);
    }

    /** Reports the show once the view is well on screen; a loaded ad is reported once. */
    public void checkAndReportShow(View view) {
        if (!showReported && DisplayUtil.isWellShown(view)) {
            reportAdShow();
        }
    }

    public void reportAdShow() {
        showReported = true;
        report(reports.get("show"), BayesSdkConfig.SHOW_URL_TYPE);
    }

    public void reportVideoStart() {
        report(reports.get("vstart"), BayesSdkConfig.VIDEO_START_URL_TYPE);
    }

    public void reportVideoMid() {
        report(reports.get("vmid"), BayesSdkConfig.VIDEO_MID_URL_TYPE);
    }

    public void reportVideoEnd() {
        report(reports.get("vend"), BayesSdkConfig.VIDEO_END_URL_TYPE);
    }

    private void report(final ArrayList<String> urls, final int type) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                for (String url : urls) {
                    try {
                        get(url);
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            adspot.adReportOk(type);
                        } else {
                            adspot.adReportFailed(type);
                        }
                    }
                });
            }
        });
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("http " + conn.getResponseCode());
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
