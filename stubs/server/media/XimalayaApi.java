package server.media;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.telmerex.imusic.o2ting.util.AES128Cryptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.AppServer;

/**
 * Stand-in for the Ximalaya open platform's server, over media.json's "ximalaya" section, in the
 * form the com.ximalaya stand-in reads (Gson into its model classes). A call without a valid
 * access_token answers HTTP 403 {"error_no":300}; generate_otp hands out a token (in memory).
 * A VIP album ("vip", the VIP category's 精品) is listed only under its tag, where the app knows it
 * as VIP: not under a whole category (热门), among the recommendations or in a search. Its sounds
 * carry play addresses only for a user with 喜马拉雅会员 ("ximalaya_vip" "1" on the account): the
 * user is the number in the free-data proxy's authorization that the app sends ("0000|" + the
 * number AES-128 encrypted under the app's AES128Cryptor.WAP_ENCRYPT_KEY, Base64 + "|" + the key).
 */
class XimalayaApi implements HttpHandler {
    static final String[] PREFIXES = {"/categories/", "/v2/", "/albums/", "/discovery/", "/search/", "/live/",
            "/openapi-platformcoorp-authenticate-app/"};
    private static final long TOKEN_SECONDS = 7200;

    private final AppServer server;
    private final JSONObject data;
    private final Map<String, Long> tokens = new HashMap<String, Long>();

    XimalayaApi(AppServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject answer;
            int status = 200;
            if (path.endsWith("/generate_otp")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                synchronized (tokens) {
                    tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
                }
                answer = new JSONObject().put("access_token", token).put("expire_in", TOKEN_SECONDS);
            } else if (!valid(p.get("access_token"))) {
                status = 403;
                answer = error(300, "access token invalid or expired");
            } else {
                answer = answer(path, p, member(ex.getRequestHeaders().getFirst("Proxy-Authorization")));
                if (answer == null) {
                    status = 404;
                    answer = error(404, "no such path " + path);
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private boolean valid(String token) {
        synchronized (tokens) {
            Long until = token == null ? null : tokens.get(token);
            return until != null && until > System.currentTimeMillis();
        }
    }

    private boolean member(String authorization) {
        try {
            JSONObject user = server.state().userByMobile(AES128Cryptor.decrypt(AES128Cryptor.decode(authorization.split("\\|")[1]), AES128Cryptor.WAP_ENCRYPT_KEY));
            return user != null && "1".equals(user.optString("ximalaya_vip"));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject answer(String path, Map<String, String> p, boolean member) throws Exception {
        JSONObject x = data.getJSONObject("ximalaya");
        int page = Math.max(1, num(p, "page", 1));
        int count = Math.max(1, num(p, "count", 20));
        int category = num(p, "category_id", 0);
        String q = p.get("q") == null ? "" : p.get("q");
        switch (path) {
            case "/categories/list": {
                return new JSONObject().put("categories", x.getJSONArray("categories"));
            }
            case "/v2/tags/list": {
                JSONArray tags = new JSONArray();
                JSONArray names = x.getJSONObject("tags").optJSONArray(String.valueOf(category));
                for (int i = 0; names != null && i < names.length(); i++) {
                    tags.put(new JSONObject().put("tagName", names.getString(i)));
                }
                return new JSONObject().put("tagList", tags);
            }
            case "/v2/albums/list": {
                String tag = p.get("tag_name");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject a : list(x, "albums")) {
                    if ((category == 0 || a.getInt("category") == category)
                            && (tag == null || tag.isEmpty() ? !a.optBoolean("vip") : a.getString("albumTags").contains(tag))) {
                        found.add(a);
                    }
                }
                // calc_dimension: 1 hottest, 2 newest, 3 most played
                if ("2".equals(p.get("calc_dimension"))) {
                    found.sort((a, b) -> b.optString("createdAt").compareTo(a.optString("createdAt")));
                } else {
                    found.sort((a, b) -> Long.compare(b.optLong("playCount"), a.optLong("playCount")));
                }
                return paged(found, "albums", page, count, this::album).put("currentPage", page);
            }
            case "/albums/get_batch": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                String ids = "," + (p.get("ids") == null ? "" : p.get("ids")) + ",";
                for (JSONObject a : list(x, "albums")) {
                    if (ids.contains("," + a.getLong("id") + ",") || (p.get("ids") == null && !a.optBoolean("vip") && (category == 0 || a.getInt("category") == category))) {
                        found.add(a);
                    }
                }
                return paged(found, "albums", 1, count, this::album);
            }
            case "/discovery/recommend_albums": {
                int shown = Math.max(1, num(p, "display_count", 3));
                JSONArray groups = new JSONArray();
                for (JSONObject c : list(x, "categories")) {
                    JSONArray albums = new JSONArray();
                    for (JSONObject a : list(x, "albums")) {
                        if (a.getInt("category") == c.getInt("id") && !a.optBoolean("vip") && albums.length() < shown) {
                            albums.put(album(a));
                        }
                    }
                    if (albums.length() > 0) {
                        groups.put(new JSONObject().put("categoryId", String.valueOf(c.getInt("id")))
                                .put("categoryName", c.getString("categoryName")).put("albumList", albums));
                    }
                }
                return new JSONObject().put("discoveryRecommendAlbumses", groups);
            }
            case "/search/albums": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject a : list(x, "albums")) {
                    if ((category == 0 || a.getInt("category") == category) && !a.optBoolean("vip") && matches(q, a.getString("albumTitle"), a.getString("albumTags"))) {
                        found.add(a);
                    }
                }
                return paged(found, "albums", page, count, this::album);
            }
            case "/albums/browse": {
                long albumId = num(p, "album_id", 0);
                JSONObject album = null;
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject a : list(x, "albums")) {
                    if (a.getLong("id") == albumId) {
                        album = a;
                    }
                }
                if (album == null) {
                    return error(604, "album not found");
                }
                for (JSONObject t : list(x, "tracks")) {
                    if (t.getLong("album") == albumId) {
                        found.add(t);
                    }
                }
                // sort: "asc" by release (oldest first), "desc" newest first
                boolean desc = "desc".equals(p.get("sort"));
                found.sort((a, b) -> desc ? Long.compare(b.optLong("updatedAt"), a.optLong("updatedAt"))
                        : Long.compare(a.optLong("updatedAt"), b.optLong("updatedAt")));
                return paged(found, "tracks", page, count, t -> track(t, member)).put("albumId", albumId)
                        .put("albumTitle", album.getString("albumTitle")).put("albumIntro", album.getString("albumIntro"))
                        .put("categoryId", album.getInt("category"));
            }
            case "/search/tracks": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                List<Long> vip = new ArrayList<Long>();
                for (JSONObject a : list(x, "albums")) {
                    if (a.optBoolean("vip")) {
                        vip.add(a.getLong("id"));
                    }
                }
                for (JSONObject t : list(x, "tracks")) {
                    if (!vip.contains(t.getLong("album")) && matches(q, t.getString("trackTitle"))) {
                        found.add(t);
                    }
                }
                return paged(found, "tracks", page, count, t -> track(t, member));
            }
            case "/live/provinces": {
                return new JSONObject().put("provinceList", x.getJSONArray("provinces"));
            }
            case "/live/radios":
            case "/search/radios": {
                int type = num(p, "radio_type", 0);
                int province = num(p, "province_code", 0);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject r : list(x, "radios")) {
                    boolean ok = path.startsWith("/search") ? matches(q, r.getString("radioName"))
                            : (type == 0 || r.getInt("radioType") == type) && (type != 2 || r.getInt("provinceCode") == province);
                    if (ok) {
                        found.add(r);
                    }
                }
                return paged(found, "radios", page, count, this::radio);
            }
            case "/live/schedules": {
                long radioId = num(p, "radio_id", 0);
                JSONArray list = new JSONArray();
                for (JSONObject s : list(x, "schedules")) {
                    if (s.getLong("radio") == radioId) {
                        JSONObject program = new JSONObject().put("programName", s.getString("programName"))
                                .put("announcerList", new JSONArray().put(new JSONObject().put("nickName", s.getString("announcer"))));
                        list.put(new JSONObject().put("radioId", radioId).put("startTime", s.getString("startTime"))
                                .put("endTime", s.getString("endTime")).put("relatedProgram", program)
                                .put("listenBackUrl", server.fileUrl(radioFile(x, radioId))).put("kind", "schedule"));
                    }
                }
                return new JSONObject().put("mScheduleList", list);
            }
            default:
                return null;
        }
    }

    private interface Shape {
        JSONObject of(JSONObject o) throws Exception;
    }

    private static JSONObject paged(List<JSONObject> found, String key, int page, int count, Shape shape) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
            items.put(shape.of(found.get(i)));
        }
        return new JSONObject().put(key, items).put("totalCount", found.size()).put("totalPage", (found.size() + count - 1) / count);
    }

    private JSONObject album(JSONObject a) throws Exception {
        int tracks = 0;
        for (JSONObject t : list(data.getJSONObject("ximalaya"), "tracks")) {
            tracks += t.getLong("album") == a.getLong("id") ? 1 : 0;
        }
        JSONObject o = new JSONObject(a.toString()).put("includeTrackCount", tracks);
        o.remove("category");
        o.remove("createdAt");
        return o;
    }

    private JSONObject track(JSONObject t, boolean member) throws Exception {
        String url = server.fileUrl(t.getString("file"));
        JSONObject album = null;
        for (JSONObject a : list(data.getJSONObject("ximalaya"), "albums")) {
            if (a.getLong("id") == t.getLong("album")) {
                album = a;
            }
        }
        JSONObject o = new JSONObject().put("dataId", t.getLong("id")).put("kind", "track").put("trackTitle", t.getString("trackTitle"))
                .put("duration", t.getInt("duration")).put("playCount", t.getInt("playCount")).put("updatedAt", t.getLong("updatedAt"))
                .put("announcer", album.getJSONObject("announcer"))
                .put("album", new JSONObject().put("albumId", album.getLong("id")).put("albumTitle", album.getString("albumTitle")));
        if (member || !album.optBoolean("vip")) {
            o.put("playUrl32", url).put("playUrl64", url).put("playUrl24M4a", url).put("playUrl64M4a", url).put("downloadUrl", url);
        }
        return o;
    }

    private JSONObject radio(JSONObject r) throws Exception {
        String url = server.fileUrl(r.getString("file"));
        return new JSONObject().put("dataId", r.getLong("id")).put("kind", "radio").put("radioName", r.getString("radioName"))
                .put("radioDesc", r.getString("radioDesc")).put("radioPlayCount", r.getInt("radioPlayCount"))
                .put("rate24AacUrl", url).put("rate24TsUrl", url).put("rate64AacUrl", url).put("rate64TsUrl", url);
    }

    private static String radioFile(JSONObject x, long radioId) throws Exception {
        for (JSONObject r : list(x, "radios")) {
            if (r.getLong("id") == radioId) {
                return r.getString("file");
            }
        }
        return "";
    }

    private static boolean matches(String q, String... texts) {
        for (String t : texts) {
            if (!q.isEmpty() && t.contains(q)) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> list(JSONObject x, String key) throws Exception {
        JSONArray a = x.getJSONArray(key);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static JSONObject error(int no, String desc) throws Exception {
        return new JSONObject().put("error_no", no).put("error_desc", desc);
    }

    private static void form(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }
}
