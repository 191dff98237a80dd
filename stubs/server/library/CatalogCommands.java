/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the song-list page's album, catalogue and new-song commands. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Call;

/**
 * An album's details, a catalogue column ("catalogs": a home column or a pushed list, with its
 * songs) as resources (paged by pageNum and maxRows) or as a song list (paged by page and size),
 * and the newest songs (latest publishTime first, paged by page and size); 新碟上架's more list
 * (get_album_top_list): the catalogue's albums, the latest published first, page (from 1) of size.
 */
public class CatalogCommands {

    static void register(AppServer server) {
        server.command("get_album", CatalogCommands::album);
        server.command("get_catalog", CatalogCommands::catalog);
        server.command("get_catalog_songs", CatalogCommands::catalogSongs);
        server.command("get_more_new_songs", CatalogCommands::newSongs);
        server.command("get_album_top_list", CatalogCommands::newAlbums);
    }

    static JSONObject album(Call call) throws Exception {
        JSONObject album = call.state().find("albums", "resId", call.num("resId", 0));
        if (album == null) {
            JSONArray all = call.state().section("albums");
            for (int i = 0; i < all.length() && album == null; i++) {
                JSONObject a = all.getJSONObject(i);
                if (a.optLong("singerId") == call.num("parentId", -1) && a.getString("resName").equals(call.str("albumName", ""))) {
                    album = a;
                }
            }
        }
        if (album == null) {
            throw new Call.Failure("-1", "专辑不存在");
        }
        JSONObject result = new JSONObject(album.toString());
        result.remove("songs");
        result.put("songNum", album.getJSONArray("songs").length());
        return new JSONObject().put("result", result);
    }

    static JSONObject column(Call call, long resId) throws Exception {
        JSONObject column = call.state().find("catalogs", "resId", resId);
        if (column == null) {
            throw new Call.Failure("-1", "栏目不存在");
        }
        return column;
    }

    /** The column's songs as resources (resType 5, read as rings by the client). */
    static JSONObject catalog(Call call) throws Exception {
        JSONArray ids = column(call, call.num("resId", 0)).getJSONArray("songs");
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < ids.length() && i < page * rows; i++) {
            JSONObject song = call.state().find("songs", "resId", ids.get(i));
            if (song != null) {
                JSONObject row = new JSONObject(song.toString());
                row.remove("audio");
                list.put(row);
            }
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("pageNum", page)
                .put("totalPage", (ids.length() + rows - 1) / rows).put("resList", list);
    }

    static JSONObject catalogSongs(Call call) throws Exception {
        JSONArray ids = column(call, call.num("catalogId", 0)).getJSONArray("songs");
        JSONArray list = LibraryCommands.songList(call, ids, (int) call.num("page", 1), (int) call.num("size", 20));
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("songlist", list);
    }

    static JSONObject newSongs(Call call) throws Exception {
        JSONArray songs = call.state().section("songs");
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            sorted.add(songs.getJSONObject(i));
        }
        sorted.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
        JSONArray ids = new JSONArray();
        for (JSONObject song : sorted) {
            ids.put(song.getLong("resId"));
        }
        JSONArray list = LibraryCommands.songList(call, ids, (int) call.num("page", 1), (int) call.num("size", 20));
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("songlist", list);
    }

    static JSONObject newAlbums(Call call) throws Exception {
        JSONArray all = call.state().section("albums");
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            sorted.add(all.getJSONObject(i));
        }
        sorted.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
        int size = (int) Math.max(1, call.num("size", 20));
        int from = (int) (Math.max(1, call.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < sorted.size() && i < from + size; i++) {
            JSONObject a = sorted.get(i);
            list.put(new JSONObject().put("resid", a.getLong("resId")).put("pic_url", a.optString("picUrl"))
                    .put("singer_name", a.optString("singer")).put("title", a.getString("resName"))
                    .put("listen_count", a.optInt("listenCount")).put("desc", a.optString("resDesc"))
                    .put("public_time", a.optString("publishTime")).put("tagDesc", a.optString("tags")));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("albumlist", list);
    }
}
