/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the core part sends. */
package server.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;

/**
 * The core part's commands: get_update (the newest release above the version the client reported
 * in user_authorize, from the releases published in the server state's "app_releases" list,
 * those of core.json at first), get_skin_list (a page of the skins in core.json),
 * get_more_advertise (the "more" menu's adverts in core.json), get_catalog_more_list (a
 * catalog's entries, core.json's "catalogs" by catalogId: the menu's entries from the server,
 * the 音乐专题 page's tabs) and get_gate_module_personalise (the 我的 tab's recommended song
 * lists: the catalogue's public song lists, most listened first).
 */
public class CoreCommands implements CommandSet {
    private final JSONObject data;

    public CoreCommands() throws Exception {
        InputStream in = CoreCommands.class.getResourceAsStream("core.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/core/core.json"));
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = input.read(b)) > 0) {
                out.write(b, 0, n);
            }
            data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void register(AppServer server) {
        server.command("get_update", CoreCommands::getUpdate);
        server.command("get_skin_list", this::getSkinList);
        server.command("get_more_advertise", this::getMoreAdvertise);
        server.command("get_gate_module_personalise", CoreCommands::getPersonalise);
        server.command("get_catalog_more_list", this::getCatalogMoreList);
        // the releases published so far
        List<JSONObject> releases = server.state().list("app_releases");
        try {
            JSONArray published = data.getJSONArray("releases");
            synchronized (releases) {
                for (int i = 0; i < published.length(); i++) {
                    JSONObject release = published.getJSONObject(i);
                    releases.add(new JSONObject(release.toString()).put("moduleUrl", server.fileUrl(release.getString("file"))));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("core.json: " + e);
        }
    }

    /** Compares dotted versions part by part: "5.10" is above "5.9". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parse(pa[i]) : 0;
            long y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The newest published release whose version is above the one the client's session reported
     * (a client that reported none is below every release): {moduleList: [{moduleUrl, describe,
     * updateFlag}]}, or an empty list when there is none.
     */
    static JSONObject getUpdate(Call call) throws Exception {
        Object reported = call.session == null ? null : call.session.values.get("clientVer");
        String clientVer = reported == null ? "0" : reported.toString();
        List<JSONObject> releases = call.state().list("app_releases");
        JSONObject newest = null;
        synchronized (releases) {
            for (JSONObject release : releases) {
                String version = release.getString("version");
                if (compareVersions(version, clientVer) > 0
                        && (newest == null || compareVersions(version, newest.getString("version")) > 0)) {
                    newest = release;
                }
            }
        }
        JSONArray modules = new JSONArray();
        if (newest != null) {
            modules.put(new JSONObject()
                    .put("moduleUrl", newest.getString("moduleUrl"))
                    .put("describe", newest.optString("describe"))
                    .put("updateFlag", newest.optInt("updateFlag", 0)));
        }
        return new JSONObject().put("moduleList", modules);
    }

    /** Page pageNum (from 1) of maxRows main skins, with all player skins. */
    private JSONObject getSkinList(Call call) throws Exception {
        JSONArray skins = data.getJSONArray("skins");
        int maxRows = (int) Math.max(1, call.num("maxRows", 20));
        int pageNum = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * maxRows; i < Math.min(skins.length(), pageNum * maxRows); i++) {
            page.put(skins.getJSONObject(i));
        }
        return new JSONObject()
                .put("pageNum", pageNum)
                .put("totalPage", (skins.length() + maxRows - 1) / maxRows)
                .put("result", page)
                .put("playerResult", data.getJSONArray("playerSkins"));
    }

    private JSONObject getMoreAdvertise(Call call) throws Exception {
        return new JSONObject().put("result", data.getJSONArray("moreAdvertises"));
    }

    /** Page "page" (from 1) of "size" entries of the catalog catalogId: {catalogBeanList: [...]}. */
    private JSONObject getCatalogMoreList(Call call) throws Exception {
        JSONArray entries = data.getJSONObject("catalogs").optJSONArray(call.need("catalogId"));
        if (entries == null) {
            throw new Call.Failure("-13", "目录不存在");
        }
        int size = (int) Math.max(1, call.num("size", 10));
        int page = (int) Math.max(1, call.num("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(entries.length(), page * size); i++) {
            list.put(entries.getJSONObject(i));
        }
        return new JSONObject().put("catalogBeanList", list);
    }

    /**
     * The modules named in "ids" ("name_count", comma-separated); of them this answers
     * personaliseRecommendPlaylist: up to count public song lists of the catalogue, the most
     * listened first.
     */
    static JSONObject getPersonalise(Call call) throws Exception {
        JSONObject answer = new JSONObject();
        for (String id : call.str("ids", "").split(",")) {
            int cut = id.lastIndexOf('_');
            String module = cut < 0 ? id : id.substring(0, cut);
            if (!"personaliseRecommendPlaylist".equals(module)) {
                continue;
            }
            int count = cut < 0 ? 6 : (int) parse(id.substring(cut + 1));
            List<JSONObject> lists = new java.util.ArrayList<>();
            JSONArray all = call.state().catalogue.getJSONArray("playlists");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optInt("isPublic", 1) == 1) {
                    lists.add(all.getJSONObject(i));
                }
            }
            lists.sort((a, b) -> Integer.compare(b.optInt("listenCount"), a.optInt("listenCount")));
            JSONArray data = new JSONArray();
            for (JSONObject list : lists.subList(0, Math.min(count, lists.size()))) {
                data.put(new JSONObject()
                        .put("resid", list.getLong("resId"))
                        .put("name", list.getString("resName"))
                        .put("listen_count", list.optInt("listenCount"))
                        .put("desc", list.optString("tags"))
                        .put("pic_url", list.optString("pic", "")));
            }
            answer.put(module, new JSONObject().put("title", "推荐歌单").put("data", data));
        }
        return answer;
    }
}
