package cn.com.chinatelecom.account.server;

import com.cn21.netlib.mulutils.MULUtils;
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
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the operator sign-in server (ApiClient.baseUrl), on 127.0.0.1. It knows apps (id and
 * secret) and accounts reachable by a QQ, Weibo or WeChat token. A request must name a known app,
 * carry sign = HMAC-SHA1(secret, appId + clientType + format + version + paras) and paras that open
 * with the secret; the token inside paras must belong to an account. Answers are the JSON the
 * result models read (result 0 with fresh tokens, or -7997 unknown app, -7998 bad request). The
 * apps registered with the operator are read from apps.json beside this file.
 */
public class SignInServer {
    private final HttpServer server;
    private final Map<String, String> apps = new HashMap<String, String>();
    private final Map<String, String> accounts = new HashMap<String, String>();

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/account/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
        // the apps registered with the operator (apps.json beside this file)
        java.io.File data = new java.io.File("stubs/cn/com/chinatelecom/account/server/apps.json");
        try {
            org.json.JSONArray known = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(data.toPath()), "UTF-8"));
            for (int i = 0; i < known.length(); i++) {
                addApp(known.getJSONObject(i).getString("appId"), known.getJSONObject(i).getString("appSecret"));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addApp(String appId, String appSecret) {
        apps.put(appId, appSecret);
    }

    /** An account (by mobile number) that signs in with the given QQ, Weibo or WeChat token. */
    public void addThirdPartyToken(String token, String mobile) {
        accounts.put(token, mobile);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        JSONObject res = new JSONObject();
        try {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            String appId = form.get("appId");
            String secret = appId == null ? null : apps.get(appId);
            if (secret == null) {
                res.put("result", -7997).put("msg", "unknown app");
            } else {
                String paras = form.get("paras");
                String sign = hmac(secret, appId + form.get("clientType") + form.get("format") + form.get("version") + paras);
                String plain = paras == null ? null : MULUtils.decryptXXTea(paras, secret);
                if (!sign.equals(form.get("sign")) || plain == null) {
                    res.put("result", -7998).put("msg", "sign mismatch");
                } else {
                    Map<String, String> p = parse(plain);
                    String token = p.containsKey("qqToken") ? p.get("qqToken") : p.containsKey("weiBoToken") ? p.get("weiBoToken") : p.get("weChatToken");
                    String mobile = token == null ? null : accounts.get(token);
                    if (mobile == null) {
                        res.put("result", -7998).put("msg", "unknown token");
                    } else {
                        res.put("result", 0).put("msg", "登录成功");
                        res.put("userId", Integer.toHexString(mobile.hashCode()));
                        res.put("mobile", mobile);
                        res.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
                        res.put("atExpiresIn", 7200);
                        res.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
                        res.put("rfExpiresIn", 2592000);
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] b = res.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static Map<String, String> parse(String text) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
