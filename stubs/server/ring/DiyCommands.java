/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the DIY community's commands. */
package server.ring;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;
import server.Call;
import server.State;

/**
 * The DIY community (registered by RingCommands): the published works ("diy_works", started from
 * rings.json's diyWorks) listed hottest (most likes), newest, ranked by plays, by maker and by
 * search, the makers ranked by plays, likes, favourites ("diy_fav:" + user), renaming and
 * deleting one's own works, reports on works, unsubscribing from the DIY ring service, the DIY
 * membership's order dialog (cr_diy_sms_subscribe) and its 开通 (billed: recorded unpaid, the
 * membership stays off), the discover page's tab
 * names (diyTabs), the postcards' and lyric shows' catalogs (diyMusicCatalogs) and saving a
 * postcard.
 */
class DiyCommands {
    private final JSONObject data;

    DiyCommands(JSONObject data) {
        this.data = data;
    }

    void register(AppServer server) throws Exception {
        List<JSONObject> works = server.state().list("diy_works");
        JSONArray given = data.getJSONArray("diyWorks");
        for (int i = 0; i < given.length(); i++) {
            works.add(new JSONObject(given.getJSONObject(i).toString()));
        }
        server.command("get_diy_list_name", c -> new JSONObject().put("keyList", data.getJSONArray("diyTabs")).put("message", "成功"));
        server.command("cr_diy_get_hottest_ring_new", c -> page(c, sorted(c, "zans"), "maxRows", "pageNum"));
        server.command("cr_diy_get_newest_ring_new", c -> page(c, sorted(c, "date"), "maxRows", "pageNum"));
        server.command("cr_diy_get_self_define", c -> page(c, sorted(c, "listens"), "maxRows", "pageNum"));
        server.command("cr_diy_get_finds", c -> page(c, sorted(c, "date"), "maxRows", "pageNum"));
        server.command("cr_diy_get_top_users", this::topUsers);
        server.command("cr_diy_get_diy_home", this::home);
        server.command("get_diy_fav", this::favourites);
        server.command("cr_diy_get_fav_diyIdList", c -> new JSONObject().put("diyIdList", new JSONArray(favIds(c))));
        server.command("add_diy_fav", c -> favourite(c, true));
        server.command("del_diy_fav", c -> favourite(c, false));
        server.command("cr_diy_like_new", this::like);
        server.command("cr_diy_send_listen", this::listen);
        server.command("cr_diy_update_name", this::rename);
        server.command("cr_diy_del", this::delete);
        server.command("get_search_keys_diy", this::searchKeys);
        server.command("search_diy", this::search);
        JSONArray catalogs = data.getJSONArray("diyMusicCatalogs");
        for (int i = 0; i < catalogs.length(); i++) {
            server.state().list("diy_music_catalogs").add(catalogs.getJSONObject(i));
        }
        server.command("get_catalog_list", DiyCommands::catalogs);
        server.command("cr_diy_cancel_order", DiyCommands::cancelDiy);
        server.command("cr_diy_sms_subscribe", DiyCommands::subscribeDialog);
        server.context("/cr_diy_order", ex -> subscribe(server, ex));
        server.command("cr_diy_audio_video_save", DiyCommands::saveCard);
        server.command("user_diy_report", DiyCommands::report);
        server.context("/diycard/", ex -> sendCard(server, ex));
    }

    /** Unsubscribes the caller's number from the DIY ring service (cancelling costs nothing). */
    private static JSONObject cancelDiy(Call call) throws Exception {
        List<JSONObject> service = call.state().list("cr_service:" + call.user().optString("mobile"));
        synchronized (call.state()) {
            if (service.isEmpty() || service.get(0).optInt("crDiyOpen") != 1) {
                throw new Call.Failure("-5", "您尚未开通铃音DIY");
            }
            service.get(0).put("crDiyOpen", 0).put("diyCancelTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        }
        return new JSONObject().put("resInfo", "退订成功");
    }

    /** Whether the number's ring-back tone service is open (the DIY membership's price includes it when not). */
    private static boolean crOpen(State state, String mobile) {
        List<JSONObject> service = state.list("cr_service:" + mobile);
        return !service.isEmpty() && service.get(0).optInt("crOpen") == 1;
    }

    /** The DIY membership's order dialog: its price (with the ring service's, when that is closed) and 开通, whose address orders it for this session. */
    private static JSONObject subscribeDialog(Call call) throws Exception {
        boolean crOpen = crOpen(call.state(), call.user().optString("mobile"));
        String price = crOpen ? "铃音DIY会员 3元/月" : "铃音DIY会员 3元/月 + 彩铃功能 5元/月";
        return new JSONObject().put("result", new JSONObject().put("title", "开通铃音DIY会员").put("message", "DIY作品可设为彩铃<br>" + price)
                .put("extButtons", new JSONArray().put(new JSONObject().put("text", price)))
                .put("buttons", new JSONArray().put(new JSONObject().put("text", "开通").put("useable", true)
                        .put("url", call.server.baseUrl() + "/cr_diy_order?sessionId=" + call.session.sessionId))));
    }

    /** 开通 (the app fetches its address as get_dialog): billed monthly, the order is recorded unpaid and the membership stays off. */
    private static void subscribe(AppServer server, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String query = String.valueOf(ex.getRequestURI().getQuery());
        State.Session session = server.state().session(query.replaceAll("^(.*&)?sessionId=([^&]*).*$", "$2"));
        JSONObject answer = new JSONObject();
        try {
            if (session == null || session.user == null) {
                answer.put("resCode", "-10").put("resInfo", "请先登录");
            } else {
                String mobile = session.user.optString("mobile");
                boolean crOpen = crOpen(server.state(), mobile);
                server.state().list("cr_orders:" + mobile).add(new JSONObject().put("type", "diy").put("fee", crOpen ? 300 : 800).put("paid", false));
                answer.put("resCode", "0").put("resInfo", String.format("开通铃音DIY会员需支付%d元/月，尚未支付，开通未完成", crOpen ? 3 : 8));
            }
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        AppServer.send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A signed-in user reports a work with a reason ("diy_reports", once per user and work). */
    private static JSONObject report(Call call) throws Exception {
        JSONObject w = work(call);
        String content = call.need("content").trim();
        synchronized (call.state()) {
            for (JSONObject r : call.state().list("diy_reports")) {
                if (r.getLong("diyId") == w.getLong("diyId") && r.getString("by").equals(userId(call))) {
                    throw new Call.Failure("-5", "您已举报过该作品");
                }
            }
            call.state().list("diy_reports").add(new JSONObject().put("diyId", w.getLong("diyId")).put("by", userId(call)).put("content", content));
        }
        return new JSONObject().put("resInfo", "举报成功，我们会尽快处理");
    }

    /** A DIY music catalog (rings.json's diyMusicCatalogs, or one of their children) by id, or null. */
    private static JSONObject catalog(Call call, String id) throws Exception {
        for (JSONObject c : call.state().list("diy_music_catalogs")) {
            if (id.equals(c.get("catalogId").toString())) {
                return c;
            }
            JSONArray children = c.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                if (id.equals(children.getJSONObject(i).get("resid").toString())) {
                    return children.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A catalog's child catalogs (page from 1, size per page). */
    private static JSONObject catalogs(Call call) throws Exception {
        JSONObject c = catalog(call, call.need("catalogId"));
        if (c == null || !c.has("children")) {
            throw new Call.Failure("-4", "栏目不存在");
        }
        int size = (int) Math.max(1, call.num("size", 20));
        int page = (int) Math.max(1, call.num("page", 1));
        JSONArray children = c.getJSONArray("children");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < children.length() && i < page * size; i++) {
            list.put(new JSONObject().put("resid", children.getJSONObject(i).getLong("resid"))
                    .put("name", children.getJSONObject(i).getString("name")));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "0")).put("catalogBeanList", list);
    }

    /** One page of a catalog's songs as get_catalog_res_list rows, each with its listening address. */
    static JSONArray catalogSongs(Call call, String catalogId, int page, int rows) throws Exception {
        JSONObject c = catalog(call, catalogId);
        if (c == null || !c.has("songs")) {
            throw new Call.Failure("-4", "栏目不存在");
        }
        JSONArray ids = c.getJSONArray("songs");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < ids.length() && i < page * rows; i++) {
            JSONObject song = call.state().find("songs", "resId", ids.get(i));
            list.put(server.player.PlayerCommands.songListItem(call, song)
                    .put("zlListenURL", new JSONObject().put("url", call.server.fileUrl(song.getString("audio")))));
        }
        return list;
    }

    /**
     * Saves a postcard: up to five PNG pictures (pic1..pic5, Base64), a song (resid) and an effect
     * (0-4) make a DIY work of type 5 whose pictures and page are served under /diycard/.
     */
    private static JSONObject saveCard(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject song = call.state().find("songs", "resId", call.num("resid", -1));
        if (song == null) {
            throw new Call.Failure("-4", "请先选择音乐");
        }
        long effect = call.num("effectType", -1);
        if (effect < 0 || effect > 4) {
            throw new Call.Failure("-4", "动画效果无效");
        }
        JSONArray pics = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            String pic = call.str("pic" + i, "");
            if (pic.isEmpty()) {
                continue;
            }
            byte[] png = java.util.Base64.getMimeDecoder().decode(pic);
            if (png.length < 8 || png[0] != (byte) 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
                throw new Call.Failure("-4", "图片无效");
            }
            pics.put(java.util.Base64.getEncoder().encodeToString(png));
        }
        if (pics.length() == 0) {
            throw new Call.Failure("-4", "请先选择图片");
        }
        long id = call.state().nextId();
        String base = call.server.baseUrl() + "/diycard/" + id;
        String name = call.str("diyName", "音乐明信片");
        JSONObject card = new JSONObject().put("diyId", id).put("diyName", name)
                .put("userId", user.get("loginAccountId").toString()).put("userName", user.optString("nickName"))
                .put("diyType", 5).put("resid", song.getLong("resId")).put("audio", song.getString("audio"))
                .put("effectType", effect).put("picUrl", base + "_1.png").put("description", "音乐致意，卡片传情")
                .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("zans", 0).put("listens", 0).put("comments", 0).put("crs", 0).put("state", 1);
        synchronized (call.state()) {
            works(call).add(card);
            call.state().list("diy_card_pics").add(new JSONObject().put("diyId", id).put("pics", pics));
        }
        return new JSONObject().put("diyId", id).put("diyName", name).put("diyType", 5).put("status", 1)
                .put("userId", user.getLong("loginAccountId")).put("userName", user.optString("nickName"))
                .put("pic1Url", base + "_1.png").put("picShareUrl", base + "_1.png")
                .put("description", card.getString("description")).put("shareUrl", base + ".html");
    }

    /** /diycard/ID_N.png: a card's Nth picture; /diycard/ID.html: its page (pictures and song). */
    private static void sendCard(AppServer server, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().substring("/diycard/".length());
        byte[] body = new byte[0];
        String type = name.endsWith(".html") ? "text/html;charset=UTF-8" : "image/png";
        try {
            synchronized (server.state()) {
                for (JSONObject card : server.state().list("diy_card_pics")) {
                    String id = String.valueOf(card.getLong("diyId"));
                    JSONArray pics = card.getJSONArray("pics");
                    if (name.equals(id + ".html")) {
                        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body>");
                        for (int i = 1; i <= pics.length(); i++) {
                            page.append("<img src=\"").append(id).append('_').append(i).append(".png\">");
                        }
                        JSONObject work = null;
                        for (JSONObject w : server.state().list("diy_works")) {
                            work = w.optLong("diyId") == card.getLong("diyId") ? w : work;
                        }
                        page.append("<audio src=\"").append(server.fileUrl(work.getString("audio"))).append("\" autoplay loop></audio></body></html>");
                        body = page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    }
                    for (int i = 1; i <= pics.length(); i++) {
                        if (name.equals(id + "_" + i + ".png")) {
                            body = java.util.Base64.getDecoder().decode(pics.getString(i - 1));
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            throw new java.io.IOException(e);
        }
        AppServer.send(ex, body.length == 0 ? 404 : 200, type, body);
    }

    private static List<JSONObject> works(Call call) {
        return call.state().list("diy_works");
    }

    /** The works, the largest value of key first (dates compare as text). */
    private static List<JSONObject> sorted(Call call, String key) {
        List<JSONObject> list;
        synchronized (call.state()) {
            list = new ArrayList<>(works(call));
        }
        list.sort(Comparator.comparing((JSONObject w) -> String.format("%20s", w.optString(key, ""))).reversed());
        return list;
    }

    private static JSONObject work(Call call) throws Exception {
        long diyId = call.num("diyId", -1);
        synchronized (call.state()) {
            for (JSONObject w : works(call)) {
                if (w.getLong("diyId") == diyId) {
                    return w;
                }
            }
        }
        throw new Call.Failure("-4", "作品不存在");
    }

    private static String userId(Call call) throws Exception {
        return call.user().get("loginAccountId").toString();
    }

    private static List<Long> favIds(Call call) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (JSONObject f : call.state().list("diy_fav:" + userId(call))) {
            ids.add(f.getLong("diyId"));
        }
        return ids;
    }

    /** A work as the app's DiyProduct, with its address and whether the caller liked it ("1") or not ("2"). */
    private static JSONObject product(Call call, JSONObject w) throws Exception {
        JSONObject p = new JSONObject(w.toString());
        p.remove("audio");
        p.remove("likedBy");
        p.put("memberId", w.getString("userId")).put("diyUrl", url(call, w)).put("shareUrl", url(call, w));
        boolean liked = call.session != null && call.session.user != null
                && indexOf(w.optJSONArray("likedBy"), call.session.user.get("loginAccountId")) >= 0;
        return p.put("likeBefore", liked ? "1" : "2");
    }

    /** The work's address: a catalogue file, or the one given when it was uploaded. */
    private static String url(Call call, JSONObject w) {
        return w.has("audio") ? call.server.fileUrl(w.optString("audio")) : w.optString("diyUrl");
    }

    /** Where value stands in the array (compared as text), or -1. */
    private static int indexOf(JSONArray a, Object value) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (String.valueOf(value).equals(String.valueOf(a.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** One page (pageNum from 1, rows per page) of the works as a list with pageNum, totalPage and totalRows. */
    private static JSONObject page(Call call, List<JSONObject> works, String rowsName, String pageName) throws Exception {
        int rows = (int) Math.max(1, call.num(rowsName, 20));
        int page = (int) Math.max(1, call.num(pageName, 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < works.size() && i < page * rows; i++) {
            list.put(product(call, works.get(i)));
        }
        return new JSONObject().put("list", list).put("pageNum", page)
                .put("totalPage", (works.size() + rows - 1) / rows).put("totalRows", works.size());
    }

    /** The makers, most played first: their number of works and plays. */
    private JSONObject topUsers(Call call) throws Exception {
        Map<String, JSONObject> users = new LinkedHashMap<>();
        for (JSONObject w : sorted(call, "listens")) {
            JSONObject u = users.computeIfAbsent(w.getString("userId"), id -> new JSONObject(Map.of("memberId", id,
                    "nickName", w.optString("userName"), "headImage", w.optString("userImg"), "diyCount", 0, "playCount", 0, "diyFlag", true)));
            u.put("diyCount", u.getLong("diyCount") + 1).put("playCount", u.getLong("playCount") + w.optInt("listens"));
        }
        List<JSONObject> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparing((JSONObject u) -> u.optLong("playCount")).reversed());
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray shown = new JSONArray();
        for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
            shown.put(list.get(i));
        }
        return new JSONObject().put("list", shown).put("pageNum", page)
                .put("totalPage", (list.size() + rows - 1) / rows).put("totalRows", list.size());
    }

    /** A maker's page: their works, name and whether their DIY ring service is open. */
    private JSONObject home(Call call) throws Exception {
        String userId = call.need("userId");
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject w : sorted(call, "date")) {
            if (userId.equals(w.getString("userId"))) {
                own.add(w);
            }
        }
        JSONObject answer = page(call, own, "maxRows", "pageNum");
        JSONObject user = null;
        JSONArray users = call.state().section("users");
        for (int i = 0; i < users.length(); i++) {
            if (userId.equals(users.getJSONObject(i).get("loginAccountId").toString())) {
                user = users.getJSONObject(i);
            }
        }
        List<JSONObject> service = user == null ? List.of() : call.state().list("cr_service:" + user.getString("mobile"));
        return answer.put("userId", userId).put("userName", user == null ? "" : user.optString("nickName"))
                .put("userImg", "").put("totals", own.size())
                .put("openCrDiyFlag", !service.isEmpty() && service.get(0).optInt("crDiyOpen") == 1);
    }

    private JSONObject favourites(Call call) throws Exception {
        List<JSONObject> favs = new ArrayList<>();
        for (Long id : favIds(call)) {
            for (JSONObject w : works(call)) {
                if (w.getLong("diyId") == id) {
                    favs.add(w);
                }
            }
        }
        return page(call, favs, "maxRows", "pageNum");
    }

    private JSONObject favourite(Call call, boolean add) throws Exception {
        JSONObject w = work(call);
        List<JSONObject> favs = call.state().list("diy_fav:" + userId(call));
        synchronized (call.state()) {
            boolean had = favIds(call).contains(w.getLong("diyId"));
            if (add == had) {
                throw new Call.Failure("-5", add ? "已收藏过该作品" : "未收藏该作品");
            }
            if (add) {
                favs.add(0, new JSONObject().put("diyId", w.getLong("diyId")));
            } else {
                favs.removeIf(f -> f.optLong("diyId") == w.optLong("diyId"));
            }
        }
        return new JSONObject().put("diyId", w.getLong("diyId")).put("resInfo", add ? "收藏成功" : "已取消收藏");
    }

    /** opType "1" likes a work, "2" takes the like back; each user likes a work once. */
    private JSONObject like(Call call) throws Exception {
        JSONObject w = work(call);
        Object me = call.user().get("loginAccountId");
        synchronized (call.state()) {
            JSONArray likedBy = w.optJSONArray("likedBy") == null ? new JSONArray() : w.getJSONArray("likedBy");
            int at = indexOf(likedBy, me);
            if ("1".equals(call.str("opType", ""))) {
                if (at >= 0) {
                    throw new Call.Failure("-5", "您已赞过该作品");
                }
                likedBy.put(me);
            } else {
                if (at < 0) {
                    throw new Call.Failure("-5", "您未赞过该作品");
                }
                likedBy.remove(at);
            }
            w.put("likedBy", likedBy).put("zans", Math.max(0, w.optInt("zans") + (at < 0 ? 1 : -1)));
            return new JSONObject().put("likeNum", w.getInt("zans"));
        }
    }

    private JSONObject listen(Call call) throws Exception {
        JSONObject w = work(call);
        synchronized (call.state()) {
            w.put("listens", w.optInt("listens") + 1);
        }
        return new JSONObject();
    }

    private JSONObject own(Call call) throws Exception {
        JSONObject w = work(call);
        if (!userId(call).equals(w.getString("userId"))) {
            throw new Call.Failure("-5", "只能修改自己的作品");
        }
        return w;
    }

    private JSONObject rename(Call call) throws Exception {
        JSONObject w = own(call);
        String name = call.need("diyName").trim();
        w.put("diyName", name);
        return new JSONObject().put("status", 1).put("diyId", w.getLong("diyId")).put("diyName", name)
                .put("userId", Long.parseLong(w.getString("userId"))).put("userName", w.optString("userName"))
                .put("diyType", w.optInt("diyType")).put("diyUrl", url(call, w))
                .put("resInfo", "修改成功");
    }

    private JSONObject delete(Call call) throws Exception {
        JSONObject w = own(call);
        synchronized (call.state()) {
            works(call).remove(w);
        }
        return new JSONObject().put("resInfo", "删除成功");
    }

    /** The names of the most played works, for the search page. */
    private JSONObject searchKeys(Call call) throws Exception {
        JSONArray keys = new JSONArray();
        for (JSONObject w : sorted(call, "listens")) {
            keys.put(w.getString("diyName").replace(".mp3", "").replaceFirst("^DIY-", ""));
        }
        return new JSONObject().put("keyList", keys);
    }

    /** The works whose name or maker's name holds the keyword. */
    private JSONObject search(Call call) throws Exception {
        String keyword = call.need("keyword").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject w : sorted(call, "listens")) {
            if (w.getString("diyName").toLowerCase().contains(keyword) || w.optString("userName").toLowerCase().contains(keyword)) {
                found.add(w);
            }
        }
        return page(call, found, "maxRows", "pageNum");
    }
}
