package com.obvaro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad service the obvaro ad SDK talks to (BayesSdkConfig.postUrl), on 127.0.0.1.
 * It knows media (id and key) and the ads booked on ad slots; an ad request must name a known
 * media and carry md5(mediaId + adspotId + time + mediaKey) as sign. Report URLs it hands out
 * point back at it and are counted per slot and type.
 */
public class AdServer {
    private final HttpServer server;
    private final Map<String, String> mediaKeys = new HashMap<String, String>();
    private final Map<String, Object[]> ads = new HashMap<String, Object[]>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shuttle", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answerAd(ex);
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String slot = ex.getRequestURI().getPath().substring(5);
                Object[] ad = ads.get(slot);
                send(ex, ad == null ? 404 : 200, ad == null ? new byte[0] : (byte[]) ad[0], "image/png");
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reports.add(ex.getRequestURI().getQuery());
                send(ex, 200, new byte[0], "text/plain");
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addMedia(String mediaId, String mediaKey) {
        mediaKeys.put(mediaId, mediaKey);
    }

    /** Books an image ad on a slot: its picture, landing link and whether the link is an app download. */
    public void addImageAd(String adspotId, byte[] image, String link, boolean download) {
        ads.put(adspotId, new Object[]{image, link, download});
    }

    /** The report queries received so far, e.g. "type=show&adspot=..". */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<String>(reports);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAd(HttpExchange ex) throws IOException {
        JSONObject res = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            String mediaId = req.optString("mediaid");
            String adspotId = req.optString("adspotid");
            String key = mediaKeys.get(mediaId);
            if (key == null || !md5(mediaId + adspotId + req.optString("time") + key).equals(req.optString("sign"))) {
                res.put("code", 403).put("msg", "bad media or sign");
            } else if (!ads.containsKey(adspotId)) {
                res.put("code", 204).put("msg", "no ad for " + adspotId);
            } else {
                Object[] booked = ads.get(adspotId);
                String base = baseUrl();
                JSONObject tk = new JSONObject();
                for (String type : new String[]{"show", "click", "vstart", "vmid", "vend", "ds", "df", "is", "inst"}) {
                    String url = base + "/report?type=" + type + "&adspot=" + adspotId;
                    if ("click".equals(type)) {
                        url += "&x=__DOWNX__&y=__DOWNY__";
                    }
                    tk.put(type, new JSONArray().put(url));
                }
                JSONObject ad = new JSONObject();
                ad.put("type", "image");
                ad.put("images", new JSONArray().put(base + "/img/" + adspotId));
                ad.put("label", "广告");
                ad.put("link", booked[1]);
                ad.put("download", ((Boolean) booked[2]) ? 1 : 0);
                ad.put("reports", tk);
                res.put("code", 200).put("ad", ad);
            }
        } catch (Exception e) {
            try {
                res.put("code", 400).put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        send(ex, 200, res.toString().getBytes("UTF-8"), "application/json");
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
