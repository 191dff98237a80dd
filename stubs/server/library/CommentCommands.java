/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the library part's commands on comments and users. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;

/**
 * What a signed-in user does with a comment or another user: replies to a comment (listed under
 * the resource with the comment it answers; its author is told in 消息 → 评论), reports a comment
 * or a user (kept in "commentReports" and "userReports"), deletes his own comment (replies to it
 * show it deleted), and puts a user on his blacklist ("blacklist:ID") or takes him off.
 */
class CommentCommands {

    static void register(AppServer server) {
        server.command("reply_res_comment", CommentCommands::reply);
        server.command("report_res_comment", CommentCommands::reportComment);
        server.command("delete_user_comments", CommentCommands::delete);
        server.command("user_report", CommentCommands::reportUser);
        server.command("pull_user_black", CommentCommands::blacklist);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The list (of some resource's comments) that holds comment id, or null. */
    static List<JSONObject> listOf(Call call, long id) throws Exception {
        for (List<JSONObject> all : call.state().lists("comments:")) {
            synchronized (all) {
                for (JSONObject c : all) {
                    if (c.getLong("id") == id) {
                        return all;
                    }
                }
            }
        }
        return null;
    }

    /** A reply to comment commentId of resource resId, posted as send_res_comment posts, with the comment it answers. */
    static JSONObject reply(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        long resId = call.num("resId", 0);
        long commentId = call.num("commentId", -1);
        List<JSONObject> all = call.state().list("comments:" + resId);
        JSONObject parent = null;
        synchronized (all) {
            for (JSONObject c : all) {
                parent = c.getLong("id") == commentId ? c : parent;
            }
        }
        if (parent == null) {
            throw new Call.Failure("-1", "评论不存在");
        }
        JSONObject reply = new JSONObject(LibraryCommands.addComment(call).toString());
        synchronized (all) {
            for (JSONObject c : all) {
                if (c.getLong("id") == reply.getLong("id")) {
                    c.put("parent", new JSONObject().put("id", commentId).put("user", parent.optString("user"))
                            .put("content", parent.optString("content")).put("memberId", parent.optString("memberId")).put("isDelete", "0"));
                }
            }
        }
        if (parent.optLong("loginAccountId") != user.optLong("loginAccountId")) {
            // the comment's author is told of the reply (type 1), unread, as of a like
            List<JSONObject> notices = call.state().list("commentNotices:" + parent.optLong("loginAccountId"));
            synchronized (notices) {
                notices.add(0, new JSONObject().put("type", 1).put("unread", 1).put("uniqueId", reply.getLong("id"))
                        .put("resId", resId).put("resType", call.num("resType", 0)).put("parentId", commentId).put("content", content)
                        .put("memberId", String.valueOf(user.optLong("loginAccountId"))).put("nickName", user.optString("nickName"))
                        .put("headImage", user.optString("headImage")).put("createdTime", now())
                        .put("parent", new JSONArray().put(new JSONObject().put("content", parent.optString("content")))));
            }
        }
        return new JSONObject().putOpt("resObject", MyMusicCommands.resource(call, resId, call.num("resType", 0)));
    }

    /** A user's report of comment commentId with its reason (content), kept. */
    static JSONObject reportComment(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        long id = call.num("commentId", -1);
        if (listOf(call, id) == null) {
            throw new Call.Failure("-1", "评论不存在");
        }
        List<JSONObject> reports = call.state().list("commentReports");
        synchronized (reports) {
            reports.add(new JSONObject().put("commentId", id).put("content", content)
                    .put("memberId", String.valueOf(user.optLong("loginAccountId"))).put("createdDate", now()));
        }
        return new JSONObject();
    }

    /** The signed-in user's own comment commentId goes; the replies to it show it deleted. */
    static JSONObject delete(Call call) throws Exception {
        JSONObject user = call.user();
        long id = call.num("commentId", -1);
        List<JSONObject> all = listOf(call, id);
        if (all == null) {
            throw new Call.Failure("-1", "评论不存在");
        }
        synchronized (all) {
            for (JSONObject c : all) {
                if (c.getLong("id") == id && c.optLong("loginAccountId") != user.optLong("loginAccountId")) {
                    throw new Call.Failure("-1", "只能删除自己的评论");
                }
            }
            all.removeIf(c -> c.optLong("id") == id);
            for (JSONObject c : all) {
                if (c.has("parent") && c.getJSONObject("parent").optLong("id") == id) {
                    c.getJSONObject("parent").put("isDelete", "1");
                }
            }
        }
        return new JSONObject();
    }

    /** The user (catalogue or registered) whose loginAccountId is memberId; none answers -1. */
    static JSONObject member(Call call) throws Exception {
        String memberId = call.need("memberId");
        for (JSONObject u : call.state().users()) {
            if (memberId.equals(u.optString("loginAccountId"))) {
                return u;
            }
        }
        throw new Call.Failure("-1", "该用户不存在");
    }

    /** A user's report of user memberId with its reason (content), kept. */
    static JSONObject reportUser(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        JSONObject reported = member(call);
        List<JSONObject> reports = call.state().list("userReports");
        synchronized (reports) {
            reports.add(new JSONObject().put("memberId", reported.optString("loginAccountId")).put("content", content)
                    .put("reporter", String.valueOf(user.optLong("loginAccountId"))).put("createdDate", now()));
        }
        return new JSONObject();
    }

    /** Puts user memberId on the signed-in user's blacklist (type 0) or takes him off (type 1): isBlacklist 1 when on it. */
    static JSONObject blacklist(Call call) throws Exception {
        JSONObject user = call.user();
        String memberId = member(call).optString("loginAccountId");
        boolean add = call.num("type", 0) == 0;
        List<JSONObject> black = call.state().list("blacklist:" + user.optLong("loginAccountId"));
        synchronized (black) {
            black.removeIf(b -> memberId.equals(b.optString("memberId")));
            if (add) {
                black.add(new JSONObject().put("memberId", memberId));
            }
        }
        return new JSONObject().put("isBlacklist", add ? 1 : 0).put("resInfo", add ? "已加入黑名单" : "已移出黑名单");
    }

    /** Whether user memberId is on the blacklist of user owner: "1" or "0". */
    static String blacklisted(Call call, String owner, String memberId) {
        List<JSONObject> black = call.state().list("blacklist:" + owner);
        synchronized (black) {
            for (JSONObject b : black) {
                if (memberId.equals(b.optString("memberId"))) {
                    return "1";
                }
            }
        }
        return "0";
    }
}
