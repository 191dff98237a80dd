/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: its file store ("Ceph"). */
package server.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import server.AppServer;

/**
 * The upload store: "<httpUrl>/fileupload" takes a multipart form (sessionId, sign, timestamp,
 * file) from a known session whose sign is the MD5 of the file's byte size followed by the
 * timestamp, keeps the file and answers its cephPath; "/ceph/<cephPath>" serves it back.
 */
public class CephStore implements HttpHandler {
    private final AppServer server;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    CephStore(AppServer server) {
        this.server = server;
    }

    void register() throws Exception {
        server.context(new java.net.URL(server.url()).getPath() + "/fileupload", this);
        server.context("/ceph/", this::serve);
    }

    /** The stored file's address, or null when nothing was uploaded under cephPath. */
    synchronized String url(String cephPath) {
        return files.containsKey(cephPath) ? server.baseUrl() + "/ceph/" + cephPath : null;
    }

    synchronized int size(String cephPath) {
        return files.get(cephPath).length;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            Map<String, byte[]> parts = parts(ex);
            JSONObject answer = new JSONObject();
            byte[] file = parts.get("file");
            String timestamp = text(parts, "timestamp");
            if (server.state().session(text(parts, "sessionId")) == null) {
                answer.put("resCode", "-10").put("message", "会话无效");
            } else if (file == null || file.length == 0) {
                answer.put("resCode", "-4").put("message", "没有文件");
            } else if (!md5(file.length + timestamp).equalsIgnoreCase(text(parts, "sign"))) {
                answer.put("resCode", "-3").put("message", "签名错误");
            } else {
                String cephPath;
                synchronized (this) {
                    String name = text(parts, "fileName");
                    cephPath = "ksong" + server.state().nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                    files.put(cephPath, file);
                }
                answer.put("resCode", "0").put("cephPath", cephPath);
            }
            AppServer.send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                AppServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(ex.getRequestURI().getPath().substring("/ceph/".length()));
        }
        AppServer.send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
    }

    /** The form's fields by name; the file part's name goes under "fileName". */
    private static Map<String, byte[]> parts(HttpExchange ex) throws java.io.IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.put(name, value);
            if (attribute(head, "filename") != null) {
                parts.put("fileName", attribute(head, "filename").getBytes(StandardCharsets.UTF_8));
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] key, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - key.length; i++) {
            for (int k = 0; k < key.length; k++) {
                if (data[i + k] != key[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

}
