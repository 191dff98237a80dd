package cn.com.chinatelecom.account.server;

import com.cn21.netlib.mulutils.MULUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the operator sign-in server (ApiClient.baseUrl), on 127.0.0.1. It knows apps (id and
 * secret; signin-data.json beside this class names the app's own) and accounts reachable by a QQ,
 * Weibo or WeChat token; as the operator's gateway it knows the number of the line this machine
 * connects on (the data file's "line", none when null). A request must name a known app, carry
 * sign = HMAC-SHA1(secret, appId + clientType + format + version + paras) and paras that open with
 * the secret. preGetMobile.do hands out the line's number, masked, with a one-use access code (ten
 * minutes) that unifyLessLogin.do exchanges for an access token and the number's openId for that
 * app; a token verify needs the token to belong to an account. resource/list.do offers no HTML
 * packages; log/report.do keeps the reports. Answers are the JSON the result models read (result 0,
 * or -7997 unknown app, -7998 bad request, -7005 unknown access code, -899405 no line).
 */
public class SignInServer {
    private final HttpServer server;
    private final Map<String, String> apps = new HashMap<String, String>();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, String[]> accessCodes = new HashMap<String, String[]>();
    private final List<String> reports = new ArrayList<String>();
    private String line;

    public SignInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        JSONObject data = new JSONObject(readData());
        JSONArray list = data.getJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            addApp(list.getJSONObject(i).getString("appId"), list.getJSONObject(i).getString("appSecret"));
        }
        line = data.isNull("line") ? null : data.getString("line");
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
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

    /** The number of the line this machine connects on (null: not on the operator's network). */
    public void setLine(String mobile) {
        line = mobile;
    }

    /** The log reports received, "appId biz step code" each. */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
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
                    String path = ex.getRequestURI().getPath();
                    if (path.equals("/api/resource/list.do")) {
                        res.put("result", 0).put("msg", "成功").put("intervalTime", 14400).put("detailData", "[]");
                    } else if (path.equals("/api/log/report.do")) {
                        reports.add(appId + " " + p.get("biz") + " " + p.get("step") + " " + p.get("code"));
                        res.put("result", 0).put("msg", "成功");
                    } else if (path.equals("/api/account/preGetMobile.do")) {
                        if (line == null) {
                            res.put("result", -899405).put("msg", "gateway does not know the line");
                        } else {
                            String code = UUID.randomUUID().toString().replace("-", "");
                            accessCodes.put(code, new String[]{appId, line, Long.toString(System.currentTimeMillis() + 600000)});
                            res.put("result", 0).put("msg", "成功").put("accessCode", code).put("operatorType", "CT")
                                    .put("number", line.substring(0, 3) + "****" + line.substring(line.length() - 4));
                        }
                    } else if (path.equals("/api/account/unifyLessLogin.do")) {
                        String[] code = accessCodes.remove(p.get("accessToken"));
                        if (code == null || !code[0].equals(appId) || Long.parseLong(code[2]) < System.currentTimeMillis()) {
                            res.put("result", -7005).put("msg", "unknown access code");
                        } else {
                            res.put("result", 0).put("msg", "登录成功").put("loginMode", "dl").put("timeStamp", System.currentTimeMillis());
                            res.put("openId", UUID.nameUUIDFromBytes((appId + ":" + code[1]).getBytes("UTF-8")).toString().replace("-", ""));
                            tokens(res);
                        }
                    } else if (path.startsWith("/api/account/")) {
                        String token = p.containsKey("qqToken") ? p.get("qqToken") : p.containsKey("weiBoToken") ? p.get("weiBoToken") : p.get("weChatToken");
                        String mobile = token == null ? null : accounts.get(token);
                        if (mobile == null) {
                            res.put("result", -7998).put("msg", "unknown token");
                        } else {
                            res.put("result", 0).put("msg", "登录成功");
                            res.put("userId", Integer.toHexString(mobile.hashCode()));
                            res.put("mobile", mobile);
                            tokens(res);
                        }
                    } else {
                        System.out.println("SignInServer: unknown path " + path);
                        res.put("result", -7998).put("msg", "unknown path");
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

    private static void tokens(JSONObject res) throws Exception {
        res.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        res.put("atExpiresIn", 7200);
        res.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        res.put("rfExpiresIn", 2592000);
    }

    private static String readData() throws IOException {
        InputStream in = SignInServer.class.getResourceAsStream("signin-data.json");
        if (in == null) {
            in = new FileInputStream("stubs/cn/com/chinatelecom/account/server/signin-data.json");
        }
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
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
