/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the 歌单 page's song lists by tag and its tag list. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Call;

/**
 * The public song lists (get_share_playlist): those carrying the tag tagName (none: all), "hot"
 * (resid) most listened first, "newest" the latest made (highest id) first, page (from 1) of size;
 * and the tags (get_share_tags): "全部歌单" of type "分类" first, then each song-list tag once, in
 * catalogue order, of the type that the catalogue's "playlistTagTypes" gives it ("其他" if none),
 * also grouped by type for the tags a user gives an own list (get_playlist_tag_list: "tags", each
 * type's name and labels, the types in the order of their first label, and "tabs", the type names);
 * and what a share of a song list (albumType 3, also a user's own) or album (1) carries
 * (get_album_share_url): its name, creator or singer, picture and its page on this server.
 */
public class SharePlayListCommands {

    static void register(AppServer server) {
        server.command("get_share_playlist", SharePlayListCommands::playLists);
        server.command("get_share_tags", SharePlayListCommands::tags);
        server.command("get_album_share_url", SharePlayListCommands::shareAlbum);
        server.command("get_playlist_tag_list", SharePlayListCommands::tagGroups);
    }

    static JSONObject playLists(Call call) throws Exception {
        String tag = call.str("tagName", "");
        JSONArray all = call.state().section("playlists");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optInt("isPublic", 1) == 1 && (tag.isEmpty() || java.util.Arrays.asList(p.optString("tags").split(",")).contains(tag))) {
                found.add(p);
            }
        }
        boolean newest = "newest".equals(call.str("resid", "hot"));
        found.sort((a, b) -> newest ? Long.compare(b.optLong("resId"), a.optLong("resId"))
                : Long.compare(b.optLong("listenCount"), a.optLong("listenCount")));
        int size = (int) Math.max(1, call.num("size", 20));
        int from = (int) (Math.max(1, call.num("page", 1)) - 1) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            JSONObject p = found.get(i);
            data.put(new JSONObject().put("resid", p.getLong("resId")).put("songlistname", p.getString("resName"))
                    .put("songlistdes", p.optString("resDesc")).put("listen_count", p.optInt("listenCount"))
                    .put("favorite_count", p.optInt("faviorCount")).put("tagDesc", p.optString("tags"))
                    .put("user", new JSONObject().put("userid", p.optLong("creatorAccount")).put("nick_name", p.optString("creator"))));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("data", data);
    }

    static JSONObject tags(Call call) throws Exception {
        JSONObject types = call.state().catalogue.optJSONObject("playlistTagTypes");
        JSONArray data = new JSONArray().put(new JSONObject().put("type", "分类").put("name", "全部歌单"));
        for (String label : LibraryCommands.labels(call)) {
            data.put(new JSONObject().put("type", types == null ? "其他" : types.optString(label, "其他")).put("name", label));
        }
        return new JSONObject().put("data", data);
    }

    static JSONObject shareAlbum(Call call) throws Exception {
        long id = call.num("albumId", 0);
        long type = call.num("albumType", 3);
        JSONObject res = type == 1 || type == 3 ? MyMusicCommands.resource(call, id, type == 1 ? 44 : 34) : null;
        if (res == null) {
            throw new Call.Failure("-1", "资源不存在");
        }
        String by = res.optString("creator", res.optString("singer"));
        return new JSONObject().put("album", res.getString("resName")).put("desc", by).put("pic", res.optString("picUrl"))
                .put("content", "我在听《" + res.getString("resName") + "》" + (by.isEmpty() ? "" : " - " + by))
                .put("shareUrl", call.server.baseUrl() + "/share/album/" + id).put("shareClientDownUrl", call.server.baseUrl() + "/share/app");
    }

    static JSONObject tagGroups(Call call) throws Exception {
        JSONObject types = call.state().catalogue.optJSONObject("playlistTagTypes");
        java.util.Map<String, JSONArray> groups = new java.util.LinkedHashMap<>();
        for (String label : LibraryCommands.labels(call)) {
            groups.computeIfAbsent(types == null ? "其他" : types.optString(label, "其他"), t -> new JSONArray()).put(label);
        }
        JSONArray tags = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> group : groups.entrySet()) {
            tags.put(new JSONObject().put("typeName", group.getKey()).put("labelList", group.getValue()));
        }
        return new JSONObject().put("tags", tags).put("tabs", new JSONArray(groups.keySet()));
    }
}
