package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.player.PlayerCommands;

/**
 * The library part's commands, over the catalogue: song list and album details with their songs
 * (paged), guessed song lists, search by type with pages, hot words, and a resource's comments
 * (listed newest first; posting needs a login and a non-empty text).
 */
public class LibraryCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("get_user_song_single_details_new", LibraryCommands::playListDetail);
        server.command("get_album_songs", LibraryCommands::albumSongs);
        server.command("get_guess_you_like_playlist_info", LibraryCommands::guessPlayLists);
        server.command("search", LibraryCommands::search);
        server.command("hot_word_query", LibraryCommands::hotWords);
        server.command("get_res_comments", LibraryCommands::comments);
        server.command("send_res_comment", LibraryCommands::addComment);
        server.command("get_res_comment_count", LibraryCommands::commentCount);
    }

    /** The catalogue songs with the given ids, as songlist rows, page (from 1) of size rows. */
    static JSONArray songList(Call call, JSONArray ids, int page, int size) throws Exception {
        JSONArray list = new JSONArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < ids.length() && i < from + size; i++) {
            JSONObject song = call.state().find("songs", "resId", ids.get(i));
            if (song != null) {
                list.put(PlayerCommands.songListItem(call, song));
            }
        }
        return list;
    }

    static JSONObject playListDetail(Call call) throws Exception {
        JSONObject playList = call.state().find("playlists", "resId", call.num("resid", 0));
        if (playList == null) {
            throw new Call.Failure("-1", "歌单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("resid", playList.getLong("resId"));
        data.put("songlistname", playList.getString("resName"));
        data.put("songlistdes", playList.optString("resDesc"));
        data.put("listen_count", playList.optInt("listenCount"));
        data.put("favorite_count", playList.optInt("faviorCount"));
        data.put("commentCount", call.state().list("comments:" + playList.getLong("resId")).size());
        JSONObject user = new JSONObject();
        user.put("nick_name", playList.optString("creator"));
        user.put("userid", playList.optLong("creatorAccount"));
        user.put("memberId", String.valueOf(playList.optLong("creatorAccount")));
        data.put("user", user);
        data.put("songlist", songList(call, playList.getJSONArray("songs"), (int) call.num("page", 1), (int) call.num("size", 20)));
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("data", data);
        return answer;
    }

    static JSONObject albumSongs(Call call) throws Exception {
        JSONObject album = call.state().find("albums", "resId", call.num("resid", 0));
        if (album == null) {
            throw new Call.Failure("-1", "专辑不存在");
        }
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("title", album.getString("resName"));
        answer.put("desc", album.optString("resDesc"));
        answer.put("public_time", album.optString("publishTime"));
        answer.put("comment_count", call.state().list("comments:" + album.getLong("resId")).size());
        answer.put("songlist", songList(call, album.getJSONArray("songs"), (int) Math.max(1, call.num("page", 1)), (int) call.num("size", 20)));
        return answer;
    }

    static JSONObject guessPlayLists(Call call) throws Exception {
        JSONArray all = call.state().section("playlists");
        int size = (int) Math.max(1, call.num("size", 6));
        int from = (int) (Math.max(1, call.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) {
            JSONObject p = all.getJSONObject(i);
            list.put(new JSONObject().put("resid", p.getLong("resId")).put("name", p.getString("resName"))
                    .put("listen_count", p.optInt("listenCount")).put("tagDesc", p.optString("tags")));
        }
        return new JSONObject().put("playlist", list);
    }

    /** type: 1 songs, 2 singers, 3 albums, 4 lyrics, 5 song lists, 0 or other: songs. */
    static JSONObject search(Call call) throws Exception {
        String key = call.need("key").toLowerCase();
        int type = (int) call.num("type", 1);
        String section = type == 2 ? "singers" : type == 3 ? "albums" : type == 5 ? "playlists" : "songs";
        JSONArray all = call.state().section(section);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject res = all.getJSONObject(i);
            String text = type == 4 ? res.optString("lyric") : res.optString("resName") + " " + res.optString("singer");
            if (text.toLowerCase().contains(key)) {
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
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("pageNum", page);
        answer.put("totalRows", found.length());
        answer.put("totalPage", (found.length() + rows - 1) / rows);
        answer.put("resList", list);
        return answer;
    }

    static JSONObject hotWords(Call call) throws Exception {
        JSONArray songs = call.state().section("songs");
        JSONObject[] sorted = new JSONObject[songs.length()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = songs.getJSONObject(i);
        }
        java.util.Arrays.sort(sorted, (a, b) -> Long.compare(b.optLong("listenCount"), a.optLong("listenCount")));
        String prefix = call.str("keyword", "").toLowerCase();
        int rows = (int) Math.max(1, call.num("maxRows", 10));
        JSONArray words = new JSONArray();
        for (JSONObject song : sorted) {
            if (words.length() < rows && song.getString("resName").toLowerCase().startsWith(prefix)) {
                words.put(song.getString("resName"));
            }
        }
        return new JSONObject().put("result", words);
    }

    static JSONObject comments(Call call) throws Exception {
        List<JSONObject> all = call.state().list("comments:" + call.num("resId", 0));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        synchronized (all) {
            for (int i = all.size() - 1 - (page - 1) * rows; i >= 0 && list.length() < rows; i--) {
                list.put(all.get(i));
            }
            JSONObject answer = new JSONObject();
            answer.put("totalRows", all.size());
            answer.put("totalPage", (all.size() + rows - 1) / rows);
            answer.put("pageNum", page);
            answer.put("list", list);
            return answer;
        }
    }

    static JSONObject commentCount(Call call) throws Exception {
        return new JSONObject().put("totalRows", call.state().list("comments:" + call.num("resId", 0)).size());
    }

    static JSONObject addComment(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        long resId = call.num("resId", 0);
        JSONObject comment = new JSONObject();
        comment.put("id", call.state().nextId());
        comment.put("resid", resId);
        comment.put("restype", call.num("resType", 0));
        comment.put("userId", user.optLong("loginAccountId"));
        comment.put("loginAccountId", user.optLong("loginAccountId"));
        comment.put("user", user.optString("nickName"));
        comment.put("content", content);
        comment.put("createdDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        comment.put("commentUpCount", 0);
        List<JSONObject> all = call.state().list("comments:" + resId);
        synchronized (all) {
            all.add(comment);
        }
        return new JSONObject().put("id", comment.getLong("id"));
    }
}
