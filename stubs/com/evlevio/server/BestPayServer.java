package com.evlevio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bestpay lite service (HttpRequest.updateUrl), on 127.0.0.1. It answers the
 * client update check (method clientupdate.v2) from the published plugin version: newer than the
 * caller's CURRENTVERSION means an update; a forced minimum version sets FORCEUPGRADE. Payment
 * itself is not served: any other method answers unpaid.
 */
public class BestPayServer {
    private final HttpServer server;
    private volatile String latestVersion = "1.0.0";
    private volatile String minVersion = "0.0.0";

    public BestPayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/MEPF_INF2/httppost", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/MEPF_INF2/httppost";
    }

    public void publish(String latest, String minimum) {
        latestVersion = latest;
        minVersion = minimum;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject res = new JSONObject();
        try {
            if ("clientupdate.v2".equals(form.get("method"))) {
                String current = form.get("CURRENTVERSION");
                if (current == null || !current.matches("\\d+\\.\\d+\\.\\d+")) {
                    res.put("ERRORCODE", "010001").put("ERRORMSG", "CURRENTVERSION missing");
                } else {
                    res.put("ERRORCODE", "000000").put("ERRORMSG", "");
                    res.put("VERSION", latestVersion);
                    res.put("FORCEUPGRADE", compare(current, minVersion) < 0 ? "1" : "0");
                    res.put("ISOPTIONAL", compare(current, latestVersion) < 0 ? "1" : "0");
                    res.put("URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/bestpay.apk");
                }
            } else {
                res.put("ERRORCODE", "090001").put("ERRORMSG", "not paid");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = res.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < 3; i++) {
            int d = Integer.parseInt(x[i]) - Integer.parseInt(y[i]);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
