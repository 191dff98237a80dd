/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the singer pages' commands. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;

/**
 * The singer pages over the catalogue's "singers" and "singerCatalogs" (by area): hot singers
 * (most listened first), the singer categories, a category's singers (all, or by the initial of
 * their name), a singer with the songs, albums and MVs, the singer's profile, and following a
 * singer (list "singerFollows:ID" of the signed-in user).
 */
public class SingerCommands {

    static void register(AppServer server) {
        server.command("get_hot_singer", SingerCommands::hotSingers);
        server.command("get_singer_catalog_list", SingerCommands::catalogs);
        server.command("get_singer_catalog_bytag", SingerCommands::catalogByTag);
        server.command("get_singer", SingerCommands::singer);
        server.command("get_singer_info", SingerCommands::singerInfo);
        server.command("get_singer_detail_info", SingerCommands::detailInfo);
        server.command("judge_already_singer_follow", SingerCommands::isFollowed);
        server.command("add_singer_fav", SingerCommands::follow);
        server.command("get_singer_fav", SingerCommands::followedSingers);
        server.command("get_singer_album_songs", SingerCommands::songListsAndAlbum);
    }

    /** For the now-playing page: the song lists that hold the song (page of size) and the album it is on. */
    static JSONObject songListsAndAlbum(Call call) throws Exception {
        JSONObject song = call.state().find("songs", "resId", call.need("resid"));
        if (song == null) {
            throw new Call.Failure("-1", "歌曲不存在");
        }
        int size = (int) Math.max(1, call.num("size", 5));
        int from = ((int) Math.max(1, call.num("page", 1)) - 1) * size;
        JSONArray lists = new JSONArray();
        JSONArray all = call.state().section("playlists");
        for (int i = 0, found = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            boolean holds = false;
            for (int j = 0; j < p.getJSONArray("songs").length(); j++) {
                holds |= p.getJSONArray("songs").getLong(j) == song.getLong("resId");
            }
            if (holds && found++ >= from && lists.length() < size) {
                lists.put(new JSONObject().put("resid", p.getLong("resId")).put("songlistname", p.getString("resName"))
                        .put("songlistdes", p.optString("resDesc")).put("pic_url", p.optString("picUrl")));
            }
        }
        JSONArray albums = new JSONArray();
        JSONObject album = call.state().find("albums", "resId", song.optLong("albumId"));
        if (album != null) {
            albums.put(new JSONObject().put("resid", album.getLong("resId")).put("title", album.getString("resName"))
                    .put("pic_url", album.optString("picUrl")).put("singer_id", album.optLong("singerId"))
                    .put("singer_name", album.optString("singer")).put("create_date", album.optString("publishTime")));
        }
        return new JSONObject().put("musicPlayListList", lists).put("albumlist", albums);
    }

    /** The singer's songs' listens. */
    static long listens(Call call, JSONObject singer) throws Exception {
        long sum = 0;
        JSONArray songs = call.state().section("songs");
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).optLong("singerId") == singer.getLong("resId")) {
                sum += songs.getJSONObject(i).optLong("listenCount");
            }
        }
        return sum;
    }

    static JSONObject hotSingers(Call call) throws Exception {
        JSONArray all = call.state().section("singers");
        JSONObject[] singers = new JSONObject[all.length()];
        for (int i = 0; i < singers.length; i++) {
            singers[i] = all.getJSONObject(i);
        }
        java.util.Arrays.sort(singers, (a, b) -> {
            try {
                return Long.compare(listens(call, b), listens(call, a));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < singers.length && i < Math.max(1, call.num("size", 8)); i++) {
            list.put(singers[i]);
        }
        return new JSONObject().put("resList", list);
    }

    static JSONObject catalogs(Call call) throws Exception {
        JSONArray all = call.state().section("singerCatalogs");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            list.put(new JSONObject().put("resid", c.getLong("resId")).put("name", c.getString("resName")));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("catalogBeanList", list);
    }

    /**
     * A page (from 1) of rows singers of the category (its area), whose initial is tag (null: all),
     * as the singer lists read them; for get_catalog_res_list's type 54 too.
     */
    public static JSONArray catalogSingers(Call call, String catalogId, String tag, int page, int rows) throws Exception {
        JSONObject catalog = call.state().find("singerCatalogs", "resId", catalogId);
        JSONArray all = call.state().section("singers");
        JSONArray list = new JSONArray();
        int skip = (Math.max(page, 1) - 1) * rows;
        for (int i = 0; i < all.length() && list.length() < rows; i++) {
            JSONObject s = all.getJSONObject(i);
            if (catalog == null || !catalog.getString("areaName").equals(s.optString("areaName"))
                    || tag != null && !tag.equalsIgnoreCase(s.optString("initial", "#"))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            list.put(new JSONObject().put("singer_id", s.getLong("resId")).put("singer_name", s.getString("resName"))
                    .put("singer_pic", s.optString("resPic")).put("singer_desc", s.optString("resDesc"))
                    .put("count", s.optInt("songNum")));
        }
        return list;
    }

    /** ids: catalogId_54_page_rows. */
    static JSONObject catalogByTag(Call call) throws Exception {
        String[] ids = call.need("ids").split("_");
        if (ids.length < 4) {
            throw new Call.Failure("-4", "ids无效");
        }
        JSONArray list = catalogSingers(call, ids[0], call.need("tag"), Integer.parseInt(ids[2]), Math.max(1, Integer.parseInt(ids[3])));
        return new JSONObject().put("parentPath", call.str("parentPath", "0")).put("catalogResList", new JSONArray().put(list));
    }

    /** The singer of resid, or (resid 0) of singerName. */
    static JSONObject find(Call call, long resId, String name) throws Call.Failure {
        JSONObject singer = resId > 0 ? call.state().find("singers", "resId", resId) : call.state().find("singers", "resName", name);
        if (singer == null) {
            throw new Call.Failure("-1", "歌手不存在");
        }
        return singer;
    }

    static JSONObject singer(Call call) throws Exception {
        return new JSONObject().put("result", find(call, call.num("resid", 0), call.str("singerName", "")));
    }

    /** type 1: the singer's songs, 2: albums, 3: MVs; a page pageNum of maxRows. */
    static JSONObject singerInfo(Call call) throws Exception {
        JSONObject singer = find(call, call.num("resId", 0), "");
        int type = (int) call.num("type", 1);
        JSONArray all = type == 3 ? LibraryCommands.mvs() : call.state().section(type == 2 ? "albums" : "songs");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject res = all.getJSONObject(i);
            if (type == 3 ? singer.getString("resName").equals(res.optString("singer")) : res.optLong("singerId") == singer.getLong("resId")) {
                JSONObject row = new JSONObject(res.toString());
                row.remove("audio");
                row.remove("songs");
                found.put(row);
            }
        }
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.length() && i < page * rows; i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("pageNum", page).put("totalRows", found.length())
                .put("totalPage", (found.length() + rows - 1) / rows).put("resList", list);
    }

    static JSONObject detailInfo(Call call) throws Exception {
        JSONObject singer = find(call, 0, call.need("singerName"));
        return new JSONObject().put("baseInfo", "地区：" + singer.optString("areaName") + "\n生日：" + singer.optString("birthday"))
                .put("introduction", singer.optString("resDesc"));
    }

    /** The singers the signed-in user follows, in the order followed, page pageNum of maxRows. */
    static JSONObject followedSingers(Call call) throws Exception {
        List<JSONObject> follows = call.state().list("singerFollows:" + call.user().getLong("loginAccountId"));
        JSONArray found = new JSONArray();
        synchronized (follows) {
            for (JSONObject f : follows) {
                found.put(find(call, f.getLong("resId"), ""));
            }
        }
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.length() && i < page * rows; i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("totalPage", (found.length() + rows - 1) / rows)
                .put("commonResInfoList", list);
    }

    static boolean followed(List<JSONObject> follows, long resId) throws Exception {
        for (JSONObject f : follows) {
            if (f.getLong("resId") == resId) {
                return true;
            }
        }
        return false;
    }

    static JSONObject isFollowed(Call call) throws Exception {
        List<JSONObject> follows = call.state().list("singerFollows:" + call.user().getLong("loginAccountId"));
        synchronized (follows) {
            return new JSONObject().put("result", followed(follows, call.num("resId", 0)) ? 1 : 0);
        }
    }

    /** type 0 follows the singer, 1 stops following. */
    static JSONObject follow(Call call) throws Exception {
        JSONObject singer = find(call, call.num("resId", 0), "");
        List<JSONObject> follows = call.state().list("singerFollows:" + call.user().getLong("loginAccountId"));
        synchronized (follows) {
            boolean was = followed(follows, singer.getLong("resId"));
            if (call.num("type", 0) == 0) {
                if (was) {
                    throw new Call.Failure("-1", "已关注");
                }
                follows.add(new JSONObject().put("resId", singer.getLong("resId")));
            } else {
                if (!was) {
                    throw new Call.Failure("-1", "未关注");
                }
                follows.removeIf(f -> f.optLong("resId") == singer.optLong("resId"));
            }
        }
        return new JSONObject();
    }
}
