/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the library part's commands for user pages and web pages. */
package server.library;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AppServer;
import server.Call;

/**
 * A user's home page (the catalogue user whose loginAccountId is the memberId) with the song lists
 * the user created and those the user keeps among the favourites; the music tags a member marks as
 * theirs (of the catalogue's song-list tags, "memberTags:ID"); songs by their ids; and the
 * catalogue's web pages ("pages", under /h5/ID), each with a link that asks the app to play its
 * songs (the page's bridge: "?action=play&resId="), and the video courses' pages (/zhiran/ID, the course and its lessons).
 */
class UserPageCommands {

    static void register(AppServer server) {
        server.command("get_is_black_list", UserPageCommands::isBlackListed);
        server.command("get_user_home_page", UserPageCommands::homePage);
        server.command("get_user_home_playlist", UserPageCommands::homePlayLists);
        server.command("get_user_home_favorite_list", UserPageCommands::homeFavourites);
        server.command("get_songs_by_ids", UserPageCommands::songsByIds);
        server.command("getUserMemberTags", UserPageCommands::musicTags);
        server.command("getUserMarkTags", UserPageCommands::markTags);
        server.command("queryUserMemberTags", UserPageCommands::memberTags);
        server.context("/h5/", ex -> page(server, ex));
        server.context("/zhiran/", ex -> course(server, ex));
    }

    /** Whether the member is blacklisted (a catalogue user's "isBlackList", "1" when so). */
    static JSONObject isBlackListed(Call call) throws Exception {
        JSONObject user = call.state().find("users", "loginAccountId", call.need("memberId"));
        if (user == null) {
            throw new Call.Failure("-1", "该用户不存在");
        }
        return new JSONObject().put("isBlackList", user.optString("isBlackList", "0"));
    }

    static JSONObject homePage(Call call) throws Exception {
        JSONObject user = call.state().find("users", "loginAccountId", call.need("memberId"));
        if (user == null) {
            throw new Call.Failure("-1", "该用户不存在");
        }
        String viewer = call.session == null || call.session.user == null ? "" : String.valueOf(call.session.user.optLong("loginAccountId"));
        return new JSONObject().put("nickName", user.optString("nickName")).put("headImage", user.optString("headImage"))
                .put("sex", user.optString("gender")).put("isBlacklist", CommentCommands.blacklisted(call, viewer, user.optString("loginAccountId")))
                .put("isPulledBlack", CommentCommands.blacklisted(call, user.optString("loginAccountId"), viewer))
                .put("followerCount", call.state().list("follows:" + user.getLong("loginAccountId")).size());
    }

    /** The catalogue's and the users' own song lists that the member created. */
    static JSONObject homePlayLists(Call call) throws Exception {
        String member = call.need("memberId");
        JSONArray list = new JSONArray();
        JSONArray catalogue = call.state().section("playlists");
        for (int i = 0; i < catalogue.length(); i++) {
            if (member.equals(catalogue.getJSONObject(i).optString("creatorAccount"))) {
                list.put(MyMusicCommands.row(catalogue.getJSONObject(i)));
            }
        }
        List<JSONObject> own = call.state().list("userPlaylists");
        synchronized (own) {
            for (JSONObject p : own) {
                if (member.equals(p.optString("creatorAccount"))) {
                    list.put(MyMusicCommands.row(p));
                }
            }
        }
        return new JSONObject().put("pageNum", 1).put("totalPage", 1).put("playlist", list);
    }

    /** The albums and song lists among the member's favourites, newest first. */
    static JSONObject homeFavourites(Call call) throws Exception {
        JSONArray list = new JSONArray();
        List<JSONObject> favourites = call.state().list("favourites:" + call.need("memberId"));
        synchronized (favourites) {
            for (JSONObject f : favourites) {
                JSONObject res = f.getLong("resType") == 5 ? null : MyMusicCommands.resource(call, f.getLong("resId"), f.getLong("resType"));
                if (res != null) {
                    list.put(res);
                }
            }
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("pageNum", 1).put("totalPage", 1).put("resList", list);
    }

    /** A music tag of the catalogue's song-list tags ("playlistTagTypes"): 语种 ones are of type 3, the others of type 0 (其他). */
    static JSONObject tag(Call call, String name) throws Exception {
        String type = call.state().catalogue.getJSONObject("playlistTagTypes").optString(name, null);
        return type == null ? null : new JSONObject().put("tag_id", name).put("tag_name", name).put("tag_type", "语种".equals(type) ? "3" : "0");
    }

    /** The music tags a user can choose from. */
    static JSONObject musicTags(Call call) throws Exception {
        JSONArray tags = new JSONArray();
        for (java.util.Iterator<String> names = call.state().catalogue.getJSONObject("playlistTagTypes").keys(); names.hasNext(); ) {
            tags.put(tag(call, names.next()));
        }
        return new JSONObject().put("code", "0").put("tags", tags);
    }

    /** The signed-in member marks the tags ("※" between ids) as theirs, replacing the ones marked before. */
    static JSONObject markTags(Call call) throws Exception {
        String member = String.valueOf(call.user().getLong("loginAccountId"));
        if (!member.equals(call.need("memberId"))) {
            throw new Call.Failure("-1", "只能修改自己的标签");
        }
        List<JSONObject> tags = new java.util.ArrayList<>();
        for (String id : call.need("tags").split("※")) {
            if (!id.trim().isEmpty()) {
                JSONObject tag = tag(call, id.trim());
                if (tag == null) {
                    throw new Call.Failure("-1", "标签不存在");
                }
                tags.add(tag);
            }
        }
        List<JSONObject> marked = call.state().list("memberTags:" + member);
        synchronized (marked) {
            marked.clear();
            marked.addAll(tags);
        }
        return new JSONObject().put("code", 0);
    }

    /** The tags the member marked. */
    static JSONObject memberTags(Call call) throws Exception {
        List<JSONObject> marked = call.state().list("memberTags:" + call.need("memberId"));
        synchronized (marked) {
            return new JSONObject().put("code", "0").put("tags", new JSONArray(marked));
        }
    }

    /** The catalogue songs with the ids (comma separated), in that order. */
    static JSONObject songsByIds(Call call) throws Exception {
        JSONArray ids = new JSONArray();
        for (String id : call.need("ids").split(",")) {
            ids.put(Long.parseLong(id.trim()));
        }
        return new JSONObject().put("songlist", LibraryCommands.songList(call, ids, 1, ids.length()));
    }

    static void page(AppServer server, HttpExchange ex) throws IOException {
        JSONObject page = server.state().find("pages", "resId", ex.getRequestURI().getPath().substring("/h5/".length()));
        byte[] html = new byte[0];
        if (page != null) {
            html = ("<html><head><title>" + page.optString("resName") + "</title></head><body><a href=\"?action=play&resId="
                    + page.optJSONArray("songs").toString().replaceAll("[\\[\\]]", "") + "\">播放全部</a></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        AppServer.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", html);
    }

    static void course(AppServer server, HttpExchange ex) throws IOException {
        JSONObject course = server.state().find("zhiranVideos", "resId", ex.getRequestURI().getPath().substring("/zhiran/".length()));
        StringBuilder html = new StringBuilder();
        if (course != null) {
            html.append("<html><head><title>").append(course.optString("resName")).append("</title></head><body><p>").append(course.optString("details")).append("</p><ol>");
            JSONArray lessons = course.optJSONArray("lessons");
            for (int i = 0; i < lessons.length(); i++) {
                html.append("<li>").append(lessons.optString(i)).append("</li>");
            }
            html.append("</ol></body></html>");
        }
        AppServer.send(ex, course == null ? 404 : 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
