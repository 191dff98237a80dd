package cn.com.chinatelecom.account.lib.net;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/** Form and URL text of the sign-in requests and answers. */
public class NetAccess {
    /** "k=v&..." sorted by key, values URL-encoded. */
    public static String getStringParams(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    /** " k/v" for each extra header, added to the page's user agent. */
    public static String getUserAgentStringParams(Map headers) {
        StringBuilder sb = new StringBuilder();
        for (Object o : headers.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            sb.append(' ').append(e.getKey()).append('/').append(e.getValue());
        }
        return sb.toString();
    }

    /** The query of a URL (or a bare "k=v&..." text) as JSON; null when it has none. */
    public static JSONObject parseUrlParams(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : (url.contains("=") ? url : null);
        if (query == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    json.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                } catch (Exception e) {
                }
            }
        }
        return json;
    }
}
