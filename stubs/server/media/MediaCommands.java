/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the media part sends. */
package server.media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import server.Call;
import server.CommandSet;

/**
 * The media part's commands, over media.json: the video channel's categories and a category's
 * videos (newest first, paged), each played from the server's files.
 */
public class MediaCommands implements CommandSet {
    private final JSONObject data;
    /** When each session last polled the live comment stream. */
    private final java.util.Map<String, Long> polls = new java.util.HashMap<String, Long>();
    /** The uploaded karaoke works' files. */
    private CephStore ceph;

    public MediaCommands() throws Exception {
        InputStream in = MediaCommands.class.getResourceAsStream("media.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/media/media.json"));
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
        // the short videos as the app reads them (played from the server's files), kept in the
        // state so that the library part's favourites (resType 64) find them too
        java.util.List<JSONObject> videos = server.state().list("videos");
        try {
            JSONArray all = data.getJSONArray("videos");
            for (int i = 0; i < all.length(); i++) {
                JSONObject v = new JSONObject(all.getJSONObject(i).toString());
                v.put("playPath", server.fileUrl(v.getString("file")));
                v.remove("file");
                videos.add(v);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("media.json's videos", e);
        }
        server.command("get_video_catagory", this::categories);
        server.command("get_video_list", this::videos);
        server.command("get_chat_video_live", this::chats);
        server.command("get_accompaniment", this::accompaniment);
        server.command("get_mv_top_list", this::mvChart);
        server.command("classpageinfo4d", this::audioBookClasses);
        server.command("get_screen_projection_list", this::billboards);
        server.command("get_screen_projection_res", this::billboardResources);
        server.command("search_screen_projection_list", this::searchScreenResources);
        server.command("add_fav_sp", call -> keepScreenFavourites(call, true));
        server.command("del_fav_sp", call -> keepScreenFavourites(call, false));
        server.command("get_fav_sp", this::screenFavourites);
        server.command("save_chat_video_live", this::saveChat);
        server.command("get_gift_list", call -> new JSONObject().put("result", data.getJSONArray("liveGifts")));
        server.command("get_free_gift_isvisible", this::freeGiftVisible);
        server.command("user_present_gift", this::presentGift);
        server.command("user_gift_ranking_list", this::giftRanking);
        server.command("userScoreRoutingAction", this::scoreAction);
        server.command("save_ksong", this::saveKsong);
        server.command("get_ksong_song", this::sameSongWorks);
        server.command("get_gate_module_ksong", this::karaokeHome);
        server.command("mv_play_notify", this::mvPlayed);
        server.command("ksong_send_listen", this::ksongListened);
        server.command("judge_ksong_fav", this::isFavouriteKsong);
        server.command("add_ksong_fav", this::favouriteKsongs);
        server.command("get_ksong_fav", this::favouriteKsongList);
        server.command("get_mv_url", this::mvUrl);
        server.command("get_mv_bit_rate_list", this::mvBitRates);
        server.command("search_accompaniment", this::searchAccompaniments);
        server.command("get_singer_accompaniment", this::singerAccompaniments);
        server.command("get_ksong_recommend_list", this::recommendedKsongs);
        server.command("get_ksong_weekly", this::weeklyKsongs);
        server.command("delete_ksong", this::deleteKsong);
        server.command("get_ksong_home", this::memberKsongs);
        server.command("get_live_info", this::liveInfo);
        server.command("get_short_video_by_videoid", this::videoById);
        server.command("get_ksong_detail_by_ksongid", this::ksongById);
        server.command("get_live_share", this::liveShare);
        server.command("get_ximalaya_sound_config", this::soundConfig);
        server.command("gettagbytaggroup", this::audioBookTags);
        server.command("getbooklistbytag4d", this::audioBooksOfTag);
        server.command("getbookdetail4d", this::audioBookDetail);
        server.command("getaudiolistbyindex4d", this::audioBookChapters);
        server.command("search4d", this::searchAudioBooks);
        server.context("/order/", this::audioBookFile);
        server.command("judge_show_fav", this::isFavouriteShow);
        server.command("add_show_fav", this::favouriteShow);
        ceph = new CephStore(server);
        try {
            ceph.register();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        XimalayaApi ximalaya = new XimalayaApi(server, data);
        for (String prefix : XimalayaApi.PREFIXES) {
            server.context(prefix, ximalaya);
        }
    }

    /**
     * The 电台 tab's set-up: its two entry switches, and a "name_id_style" entry for each Ximalaya
     * category that the tab shows a section of (media.json's categories with a "style").
     */
    JSONObject soundConfig(Call call) throws Exception {
        JSONObject config = data.getJSONObject("soundConfig");
        StringBuilder sort = new StringBuilder();
        for (JSONObject c : XimalayaApi.list(data.getJSONObject("ximalaya"), "categories")) {
            if (c.has("style")) {
                sort.append(sort.length() == 0 ? "" : ",").append(c.getString("categoryName")).append('_')
                        .append(c.getInt("id")).append('_').append(c.getInt("style"));
            }
        }
        return new JSONObject().put("switchConfig", config.getString("switchConfig"))
                .put("o2tingProductId", config.getString("o2tingProductId")).put("soundContentSort", sort.toString());
    }

    JSONObject categories(Call call) throws Exception {
        return new JSONObject().put("videoCatagoryList", data.getJSONArray("videoCategories"));
    }

    /** The videos of category "type" (all for 0), of one owner when ownerid is given, page pagenum (from 1) of pagesize, by publish time. */
    JSONObject videos(Call call) throws Exception {
        long type = call.num("type", call.num("category", 0));
        int page = (int) Math.max(1, call.num("pagenum", 1));
        int size = (int) Math.max(1, call.num("pagesize", 10));
        long ignore = call.num("ignorevideoid", 0);
        String owner = call.str("ownerid", "");
        java.util.List<JSONObject> matching = new java.util.ArrayList<JSONObject>();
        for (JSONObject v : call.state().list("videos")) {
            if ((type == 0 || v.getLong("category") == type) && v.getLong("videoId") != ignore
                    && (owner.isEmpty() || owner.equals(v.optString("ownerId")))) {
                matching.add(v);
            }
        }
        matching.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < matching.size() && i < page * size; i++) {
            list.put(new JSONObject(matching.get(i).toString()));
        }
        return new JSONObject().put("videoList", list).put("totalPage", (matching.size() + size - 1) / size);
    }

    /** The live comment stream's time stamps, as LiveActivity reads them. */
    static final String TIME = "yyyy-MM-dd HH:mm:ss:SSS";

    /**
     * The comments of chatType (every type for 0: the chat room's list) sent after the caller's
     * serverTime (the time of its last poll; all when none), oldest first, with this poll's time and
     * the number of sessions that polled in the last 10 seconds.
     */
    JSONObject chats(Call call) throws Exception {
        int type = (int) call.num("chatType", 0);
        String since = call.str("serverTime", "");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        int online = 0;
        synchronized (call.state()) {
            for (JSONObject chat : call.state().list("live-chats")) {
                if ((type == 0 || chat.getInt("chatType") == type) && chat.getString("createdTime").compareTo(since) > 0) {
                    list.put(chat);
                }
            }
            polls.put(call.session == null ? "" : call.session.sessionId, now);
            for (long at : polls.values()) {
                online += now - at < 10000 ? 1 : 0;
            }
        }
        return new JSONObject().put("chatList", list).put("onlineNum", online)
                .put("serverTime", new java.text.SimpleDateFormat(TIME).format(new java.util.Date(now)));
    }

    /** Adds the logged-in user's comment (or gift) to the stream. */
    JSONObject saveChat(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        JSONObject chat = new JSONObject()
                .put("sid", call.state().nextId())
                .put("memberId", String.valueOf(user.get("loginAccountId")))
                .put("nickName", user.optString("nickName"))
                .put("headImage", user.optString("picUrl"))
                .put("content", content)
                .put("chatType", (int) call.num("chatType", 0))
                .put("giftType", (int) call.num("giftType", 0))
                .put("giftCount", (int) call.num("giftCount", 0))
                .put("videoChatTime", call.str("videoChatTime", ""))
                .put("createdTime", new java.text.SimpleDateFormat(TIME).format(new java.util.Date()));
        synchronized (call.state()) {
            call.state().list("live-chats").add(chat);
        }
        return new JSONObject();
    }

    /** Whether the live screen offers a free gift: one of media.json's liveGifts costs no points. */
    JSONObject freeGiftVisible(Call call) throws Exception {
        int visible = 0;
        for (int i = 0; i < data.getJSONArray("liveGifts").length(); i++) {
            visible |= data.getJSONArray("liveGifts").getJSONObject(i).getInt("score") == 0 ? 1 : 0;
        }
        return new JSONObject().put("isVisible", visible);
    }

    /** The logged-in user's points: the account part's 积分 (what the score tasks earned less the gifts given). */
    static int points(Call call) throws Exception {
        return server.account.AccountCommands.scoreTaskRules(call).getInt("myScore");
    }

    /** queryScore, the only action the app asks: the logged-in user's points (a guest has none). */
    JSONObject scoreAction(Call call) throws Exception {
        if (!"queryScore".equals(call.need("actionType"))) {
            throw new Call.Failure("-1", "unknown actionType");
        }
        JSONObject user = call.session == null ? null : call.session.user;
        return new JSONObject().put("data", user == null ? new JSONObject().put("score", 0) : new JSONObject()
                .put("id", String.valueOf(user.get("loginAccountId"))).put("userId", String.valueOf(user.get("loginAccountId")))
                .put("mobile", user.optString("mobile")).put("score", points(call)));
    }

    /**
     * The logged-in user gives the gift of giftStr ("type_points"; its cost is media.json's): a
     * members' gift needs a member, one that costs more than the user's points answers 99; the gift
     * joins the chat stream (chatType 3) and the ranking. Answers the points left.
     */
    JSONObject presentGift(Call call) throws Exception {
        JSONObject user = call.user();
        String type = call.need("giftStr").split("_")[0];
        JSONObject gift = null;
        for (int i = 0; i < data.getJSONArray("liveGifts").length(); i++) {
            JSONObject g = data.getJSONArray("liveGifts").getJSONObject(i);
            gift = String.valueOf(g.getInt("type")).equals(type) ? g : gift;
        }
        if (gift == null) {
            throw new Call.Failure("-2", "礼物不存在");
        }
        if (gift.getInt("isVip") == 1 && user.optInt("member") != 1) {
            throw new Call.Failure("-3", "会员专属礼物");
        }
        String member = String.valueOf(user.get("loginAccountId"));
        synchronized (call.state()) {
            int points = points(call);
            if (gift.getInt("score") > points) {
                throw new Call.Failure("99", "积分不足");
            }
            call.state().list("live-gifts").add(new JSONObject().put("memberId", member).put("nickName", user.optString("nickName"))
                    .put("headImage", user.optString("picUrl")).put("type", gift.getInt("type")).put("score", gift.getInt("score")));
            call.state().list("live-chats").add(new JSONObject().put("sid", call.state().nextId()).put("memberId", member)
                    .put("nickName", user.optString("nickName")).put("headImage", user.optString("picUrl"))
                    .put("content", "送出" + gift.getString("name")).put("chatType", 3).put("giftType", gift.getInt("type")).put("giftCount", 1)
                    .put("videoChatTime", call.str("videoChatTime", ""))
                    .put("createdTime", new java.text.SimpleDateFormat(TIME).format(new java.util.Date())));
            return new JSONObject().put("memberId", member).put("score", points - gift.getInt("score"));
        }
    }

    /** One page (pageNum from 1, maxRows) of the gift givers, most points given first, each with the points (coinCount). */
    JSONObject giftRanking(Call call) throws Exception {
        java.util.Map<String, JSONObject> givers = new java.util.LinkedHashMap<String, JSONObject>();
        synchronized (call.state()) {
            for (JSONObject gift : call.state().list("live-gifts")) {
                JSONObject giver = givers.get(gift.getString("memberId"));
                if (giver == null) {
                    giver = new JSONObject().put("memberId", gift.getString("memberId")).put("nickName", gift.getString("nickName"))
                            .put("headImage", gift.getString("headImage")).put("coinCount", 0);
                    givers.put(gift.getString("memberId"), giver);
                }
                giver.put("coinCount", giver.getLong("coinCount") + gift.getInt("score"));
            }
        }
        java.util.List<JSONObject> ranked = new java.util.ArrayList<JSONObject>(givers.values());
        ranked.sort((a, b) -> Long.compare(b.optLong("coinCount"), a.optLong("coinCount")));
        return new JSONObject().put("result", page(ranked, (int) Math.max(1, call.num("pageNum", 1)), (int) Math.max(1, call.num("maxRows", 10))));
    }

    /** The big-screen billboards of the box's province that carry resType (5 songs, 6 MVs), each as "id_name". */
    JSONObject billboards(Call call) throws Exception {
        String province = call.need("province");
        long type = call.num("resType", 0);
        JSONArray ids = new JSONArray();
        String component = "";
        JSONArray all = data.getJSONObject("screens").getJSONArray("billboards");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("province").equals(province) && b.getLong("resType") == type) {
                ids.put(b.getString("billboardId") + "_" + b.getString("name"));
                component = component.isEmpty() ? b.getString("component") : component;
            }
        }
        return new JSONObject().put("billboardIdList", ids).put("component", component);
    }

    /** One page of a billboard's resources (pageSum: the number of records). */
    JSONObject billboardResources(Call call) throws Exception {
        String billboard = call.need("billBoardId");
        call.need("province");
        long type = call.num("resType", 0);
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject r : screenResources()) {
            if (r.getString("billboardId").equals(billboard) && (type == 0 || r.getLong("resType") == type)) {
                found.add(r);
            }
        }
        int page = (int) Math.max(1, call.num("pageNum", 1));
        return new JSONObject().put("spCommonResInfo", page(found, page, (int) Math.max(1, call.num("maxRows", 20))))
                .put("pageSum", found.size()).put("pageNum", page);
    }

    /** Resources of the province whose name or singer holds the key: MVs for responseType "MV", songs otherwise. */
    JSONObject searchScreenResources(Call call) throws Exception {
        String province = call.need("province");
        String key = call.need("key");
        long type = "MV".equals(call.str("responseType", "")) ? 6 : 5;
        java.util.Set<String> boards = provinceBoards(province);
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject r : screenResources()) {
            if (boards.contains(r.getString("billboardId")) && r.getLong("resType") == type
                    && (r.getString("resName").contains(key) || r.getString("singer").contains(key))) {
                found.add(r);
            }
        }
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        return new JSONObject().put("resList", page(found, page, rows)).put("totalRows", found.size())
                .put("totalPage", (found.size() + rows - 1) / rows).put("pageNum", page);
    }

    /** The ids of the province's billboards. */
    java.util.Set<String> provinceBoards(String province) throws Exception {
        java.util.Set<String> boards = new java.util.HashSet<String>();
        JSONArray all = data.getJSONObject("screens").getJSONArray("billboards");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("province").equals(province)) {
                boards.add(all.getJSONObject(i).getString("billboardId"));
            }
        }
        return boards;
    }

    /**
     * Adds (or drops) the logged-in user's big-screen favourites of resType; resList holds the app's keys, comma
     * separated, each the screenProjectionId followed by "#mvContentId", "|province", "_newSongId"... Answers the ids
     * that were added or dropped.
     */
    JSONObject keepScreenFavourites(Call call, boolean add) throws Exception {
        JSONObject user = call.user();
        long type = call.num("resType", 0);
        JSONArray done = new JSONArray();
        synchronized (call.state()) {
            java.util.List<JSONObject> favs = call.state().list("sp-favs:" + user.get("loginAccountId"));
            for (String key : call.need("resList").split(",")) {
                String id = key.trim().split("[#|_]")[0];
                boolean had = favs.removeIf(r -> r.optString("screenProjectionId").equals(id));
                for (JSONObject r : add ? screenResources() : new java.util.ArrayList<JSONObject>()) {
                    if (r.getString("screenProjectionId").equals(id) && r.getLong("resType") == type) {
                        favs.add(0, r);
                        done.put(id);
                    }
                }
                if (!add && had) {
                    done.put(id);
                }
            }
        }
        return new JSONObject().put("screenProjectionIdList", done);
    }

    /** One page of the logged-in user's big-screen favourites of resType on the box's province's billboards, newest first (sum: the number of records). */
    JSONObject screenFavourites(Call call) throws Exception {
        String province = call.need("province");
        long type = call.num("resType", 0);
        JSONObject user = call.session == null ? null : call.session.user;
        java.util.Set<String> boards = provinceBoards(province);
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        synchronized (call.state()) {
            for (JSONObject r : user == null ? new java.util.ArrayList<JSONObject>() : call.state().list("sp-favs:" + user.get("loginAccountId"))) {
                if (r.getLong("resType") == type && boards.contains(r.getString("billboardId"))) {
                    found.add(new JSONObject(r.toString()).put("province", province));
                }
            }
        }
        int page = (int) Math.max(1, call.num("pageNum", 1));
        return new JSONObject().put("resList", page(found, page, (int) Math.max(1, call.num("maxRows", 20)))).put("sum", found.size());
    }

    private java.util.List<JSONObject> screenResources() throws Exception {
        JSONArray all = data.getJSONObject("screens").getJSONArray("resources");
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static JSONArray page(java.util.List<JSONObject> found, int page, int rows) {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            list.put(found.get(i));
        }
        return list;
    }

    /** Publishes the logged-in user's work, uploaded to the store as cephPath, sung over accompaniment resId. */
    JSONObject saveKsong(Call call) throws Exception {
        JSONObject user = call.user();
        String cephPath = call.need("cephPath");
        String url = ceph.url(cephPath);
        if (url == null) {
            throw new Call.Failure("-5", "作品文件不存在");
        }
        long resId = call.num("resId", 0);
        JSONObject accompaniment = null;
        JSONArray all = data.getJSONArray("accompaniments");
        for (int i = 0; i < all.length(); i++) {
            accompaniment = all.getJSONObject(i).getLong("song_id") == resId ? all.getJSONObject(i) : accompaniment;
        }
        JSONObject ksong = new JSONObject()
                .put("ksongId", call.state().nextId())
                .put("resId", resId)
                .put("memberId", String.valueOf(user.get("loginAccountId")))
                .put("nickName", user.optString("nickName"))
                .put("headImg", user.optString("picUrl"))
                .put("kSongName", call.str("ksongName", accompaniment == null ? "" : accompaniment.getString("song_name")))
                .put("pic", call.str("pic", ""))
                .put("descpt", call.str("descpt", ""))
                .put("score", call.num("score", 0))
                .put("scoreNum", call.num("scoreNum", 0))
                .put("showScore", call.num("showScore", 1))
                .put("playTime", call.num("playTime", 0))
                .put("ksongUrl", url)
                .put("fileSize", ceph.size(cephPath))
                .put("lyric", accompaniment == null ? "" : accompaniment.getString("lyric"))
                .put("listenCount", 0)
                .put("createdDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        synchronized (call.state()) {
            call.state().list("ksongs").add(ksong);
        }
        return new JSONObject().put("ksong", ksong);
    }

    /** Counts a listen of a published work. */
    JSONObject ksongListened(Call call) throws Exception {
        long id = call.num("ksongId", 0);
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                if (k.getLong("ksongId") == id) {
                    k.put("listenCount", k.getLong("listenCount") + 1);
                }
            }
        }
        return new JSONObject();
    }

    /** result 1 when the logged-in user keeps work ksongId among the favourites (0 otherwise, and for guests). */
    JSONObject isFavouriteKsong(Call call) throws Exception {
        JSONObject user = call.session == null ? null : call.session.user;
        long id = call.num("ksongId", 0);
        int result = 0;
        synchronized (call.state()) {
            for (JSONObject k : user == null ? new java.util.ArrayList<JSONObject>() : call.state().list("ksong-favs:" + user.get("loginAccountId"))) {
                result = k.getLong("ksongId") == id ? 1 : result;
            }
        }
        return new JSONObject().put("result", result);
    }

    /** Whether the logged-in user keeps show (audio book, programme) showId: result 1, else 0. */
    JSONObject isFavouriteShow(Call call) throws Exception {
        JSONObject user = call.session == null ? null : call.session.user;
        String id = call.str("showId", "");
        int result = 0;
        synchronized (call.state()) {
            for (JSONObject k : user == null ? new java.util.ArrayList<JSONObject>() : call.state().list("show-favs:" + user.get("loginAccountId"))) {
                result = k.optString("showId").equals(id) ? 1 : result;
            }
        }
        return new JSONObject().put("result", result);
    }

    /** Keeps show showId (with what the request tells of it) for the logged-in user, or drops it for type "1". */
    JSONObject favouriteShow(Call call) throws Exception {
        JSONObject user = call.user();
        String id = call.need("showId");
        synchronized (call.state()) {
            java.util.List<JSONObject> favs = call.state().list("show-favs:" + user.get("loginAccountId"));
            favs.removeIf(k -> k.optString("showId").equals(id));
            if (!"1".equals(call.str("type", "0"))) {
                favs.add(0, new JSONObject(call.params));
            }
        }
        return new JSONObject();
    }

    /** Adds the works ksongIds (comma separated) to the logged-in user's favourites, or removes them for type "1". */
    JSONObject favouriteKsongs(Call call) throws Exception {
        JSONObject user = call.user();
        boolean cancel = "1".equals(call.str("type", "0"));
        synchronized (call.state()) {
            java.util.List<JSONObject> favs = call.state().list("ksong-favs:" + user.get("loginAccountId"));
            for (String id : call.need("ksongIds").split(",")) {
                favs.removeIf(k -> String.valueOf(k.optLong("ksongId")).equals(id.trim()));
                for (JSONObject k : cancel ? new java.util.ArrayList<JSONObject>() : call.state().list("ksongs")) {
                    if (String.valueOf(k.getLong("ksongId")).equals(id.trim())) {
                        favs.add(0, k);
                    }
                }
            }
        }
        return new JSONObject();
    }

    /** One page of a member's favourite works (memberId, else the logged-in user's), newest first. */
    JSONObject favouriteKsongList(Call call) throws Exception {
        String member = call.str("memberId", "");
        if (member.isEmpty()) {
            member = String.valueOf(call.user().get("loginAccountId"));
        }
        java.util.List<JSONObject> favs;
        synchronized (call.state()) {
            favs = new java.util.ArrayList<JSONObject>(call.state().list("ksong-favs:" + member));
            favs.retainAll(call.state().list("ksongs"));
        }
        return new JSONObject().put("ksongList", page(favs, (int) Math.max(1, call.num("pageNum", 1)), (int) Math.max(1, call.num("maxRows", 20))));
    }

    /**
     * The karaoke home's sections named in ids ("name_count", comma separated): banner (none in
     * the catalogue), accompaniment (most listened first) and recommendKSongProduct (published
     * works, most listened first), each with at most count entries.
     */
    JSONObject karaokeHome(Call call) throws Exception {
        JSONObject answer = new JSONObject();
        for (String id : call.need("ids").split(",")) {
            String name = id.substring(0, id.lastIndexOf('_'));
            int count = Integer.parseInt(id.substring(id.lastIndexOf('_') + 1));
            java.util.List<JSONObject> items = new java.util.ArrayList<JSONObject>();
            String title = "";
            if (name.equals("accompaniment")) {
                title = "大家都在唱";
                JSONArray all = data.getJSONArray("accompaniments");
                for (int i = 0; i < all.length(); i++) {
                    items.add(playable(call, all.getJSONObject(i)));
                }
                items.sort((a, b) -> Long.compare(b.optLong("listen_count"), a.optLong("listen_count")));
            } else if (name.equals("recommendKSongProduct")) {
                title = "推荐作品";
                synchronized (call.state()) {
                    items.addAll(call.state().list("ksongs"));
                }
                items.sort((a, b) -> Long.compare(b.optLong("listenCount"), a.optLong("listenCount")));
            }
            answer.put(name, new JSONObject().put("title", title).put("data", page(items, 1, count)));
        }
        return answer;
    }

    /** An accompaniment as the app gets it: with the addresses of its accompaniment and original song. */
    private static JSONObject playable(Call call, JSONObject accompaniment) throws Exception {
        JSONObject out = new JSONObject(accompaniment.toString());
        out.put("url", call.server.fileUrl(out.getString("file"))).put("song_url", call.server.fileUrl(out.getString("song_file")));
        out.remove("file");
        out.remove("song_file");
        return out;
    }

    /**
     * One page of the works sung over accompaniment resId, with their singers, best total score
     * first: type "1" those of the last 30 days, "2" all.
     */
    JSONObject sameSongWorks(Call call) throws Exception {
        long resId = call.num("resId", 0);
        boolean month = "1".equals(call.str("type", "1"));
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                if (k.getLong("resId") == resId && (!month || k.getString("createdDate").compareTo(since) >= 0)) {
                    found.add(new JSONObject().put("memberId", k.getString("memberId")).put("nickName", k.getString("nickName"))
                            .put("headImg", k.getString("headImg")).put("ksong", k));
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.optJSONObject("ksong").optLong("scoreNum"), a.optJSONObject("ksong").optLong("scoreNum")));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        return new JSONObject().put("kSongCreatorList", page(found, page, rows)).put("totalRows", found.size())
                .put("pageNum", page).put("maxRows", rows);
    }

    /** The karaoke accompaniment of a song, by its id (resid), a published work's (kSongId), or else by song and singer name. */
    JSONObject accompaniment(Call call) throws Exception {
        long id = call.num("resid", 0);
        String song = call.str("songName", "");
        String singer = call.str("singerName", "");
        long work = call.num("kSongId", 0);
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                id = work > 0 && k.getLong("ksongId") == work ? k.getLong("resId") : id;
            }
        }
        JSONArray all = data.getJSONArray("accompaniments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (id > 0 ? a.getLong("song_id") == id : a.getString("song_name").equals(song) && a.getString("singer_name").equals(singer)) {
                return new JSONObject().put("accompaniment", playable(call, a));
            }
        }
        throw new Call.Failure("-2", "没有找到伴奏");
    }

    /** The audio-book channel page: the reader groups (tag users), each with its tag groups. */
    JSONObject audioBookClasses(Call call) throws Exception {
        JSONArray users = new JSONArray();
        JSONArray all = data.getJSONObject("o2ting").getJSONArray("tagUsers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject u = all.getJSONObject(i);
            JSONArray groups = new JSONArray();
            for (int g = 0; g < u.getJSONArray("groups").length(); g++) {
                groups.put(new JSONObject(u.getJSONArray("groups").getJSONObject(g).toString()).put("tagUserID", u.getInt("tagUserID")));
            }
            users.put(new JSONObject().put("tagUserID", u.getInt("tagUserID")).put("tagUserName", u.getString("tagUserName"))
                    .put("tagUserGroupList", new JSONObject().put("tagUserGroupDetail", groups)));
        }
        return new JSONObject().put("status", new JSONObject().put("code", 0))
                .put("classPageInfo", new JSONObject().put("tagUserList", new JSONObject().put("tagUsers", users)));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0);
    }

    /** The tags of tag group taggroupid. */
    JSONObject audioBookTags(Call call) throws Exception {
        JSONArray tags = new JSONArray();
        JSONArray all = data.getJSONObject("o2ting").getJSONObject("tags").optJSONArray(String.valueOf(call.num("taggroupid", 0)));
        for (int i = 0; all != null && i < all.length(); i++) {
            tags.put(new JSONObject(all.getJSONObject(i).toString()).put("isDisplay", 1));
        }
        return new JSONObject().put("status", ok()).put("tagList", new JSONObject().put("tag", tags));
    }

    /** The books of tag tagid, page pageindex (from 1) of pagesize, most listened (sort 0) or by id, newest first (1). */
    JSONObject audioBooksOfTag(Call call) throws Exception {
        long tag = call.num("tagid", 0);
        int page = (int) Math.max(1, call.num("pageindex", 1));
        int size = (int) Math.max(1, call.num("pagesize", 10));
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject b : XimalayaApi.list(data.getJSONObject("o2ting"), "books")) {
            JSONArray tags = b.getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                if (tags.getLong(i) == tag) {
                    found.add(b);
                    break;
                }
            }
        }
        sortBooks(found, call.num("sort", 0));
        JSONArray books = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject b = found.get(i);
            books.put(new JSONObject().put("bookID", b.getInt("bookID")).put("title", b.getString("title"))
                    .put("author", b.getString("author")).put("announcer", b.getString("announcer")).put("cover", "")
                    .put("status", b.getString("status")).put("listenCount", b.getInt("listenCount"))
                    .put("audioCount", b.getJSONArray("chapters").length()));
        }
        return new JSONObject().put("status", ok()).put("tagBookList", new JSONObject().put("pageIndex", page)
                .put("pageSize", size).put("count", found.size()).put("tagBooks", books));
    }

    /** Most listened first (sort 0), or by id, newest first (1). */
    private static void sortBooks(java.util.List<JSONObject> found, long sort) {
        if (sort == 1) {
            found.sort((a, b) -> Integer.compare(b.optInt("bookID"), a.optInt("bookID")));
        } else {
            found.sort((a, b) -> Integer.compare(b.optInt("listenCount"), a.optInt("listenCount")));
        }
    }

    /**
     * search4d: the books whose title (Type 1), author (2), announcer (3) or any of them (0) holds
     * Keyword (which the app URL-encodes itself), ignoring case, sorted as the tag lists by Sort;
     * page PageIndex (from 1) of PageSize. Status is the service's code: "1" finished, "0" ongoing.
     */
    JSONObject searchAudioBooks(Call call) throws Exception {
        String key = java.net.URLDecoder.decode(call.need("Keyword"), "UTF-8").trim().toLowerCase();
        long type = call.num("Type", 0);
        String[] fields = {"title", "author", "announcer"};
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject b : XimalayaApi.list(data.getJSONObject("o2ting"), "books")) {
            for (int f = 0; f < fields.length; f++) {
                if ((type == 0 || type == f + 1) && b.getString(fields[f]).toLowerCase().contains(key)) {
                    found.add(b);
                    break;
                }
            }
        }
        sortBooks(found, call.num("Sort", 0));
        int page = (int) Math.max(1, call.num("PageIndex", 1));
        int size = (int) Math.max(1, call.num("PageSize", 20));
        JSONArray books = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject b = found.get(i);
            books.put(new JSONObject().put("iD", b.getInt("bookID")).put("title", b.getString("title"))
                    .put("author", b.getString("author")).put("announcer", b.getString("announcer")).put("cover", "")
                    .put("brief", b.getString("brief")).put("status", "完结".equals(b.getString("status")) ? "1" : "0")
                    .put("listenCount", b.getInt("listenCount")));
        }
        return new JSONObject().put("status", ok()).put("bookList", new JSONObject().put("pageIndex", page)
                .put("pageSize", size).put("count", found.size()).put("books", books));
    }

    private JSONObject book(Call call, String key) throws Exception {
        long id = call.num(key, 0);
        for (JSONObject b : XimalayaApi.list(data.getJSONObject("o2ting"), "books")) {
            if (b.getLong("bookID") == id) {
                return b;
            }
        }
        throw new Call.Failure("-1", "no book " + id);
    }

    /** Book BookID's detail. */
    JSONObject audioBookDetail(Call call) throws Exception {
        JSONObject b = book(call, "BookID");
        int minutes = 0;
        for (JSONObject c : XimalayaApi.list(b, "chapters")) {
            minutes += c.getInt("length");
        }
        return new JSONObject().put("status", ok()).put("bookDetail", new JSONObject().put("bookName", b.getString("title"))
                .put("authorName", b.getString("author")).put("announcerName", b.getString("announcer"))
                .put("brief", b.getString("brief")).put("status", b.getString("status")).put("cover", "")
                .put("chapterCount", b.getJSONArray("chapters").length()).put("hits", b.getInt("hits"))
                .put("audience", b.getInt("listenCount")).put("bookTotalDuration", (minutes + 59) / 60).put("isFree", true));
    }

    /**
     * Chapters FromIndex..ToIndex (from 1) of book bookid, in order (Sort 0) or reversed (1). Each
     * chapter's address is encrypted as the service sends it: AES-128 (ECB, PKCS#5) under the
     * app's AES128Cryptor.WAP_ENCRYPT_KEY, then Base64; it names the chapter's file on this server.
     */
    JSONObject audioBookChapters(Call call) throws Exception {
        JSONObject b = book(call, "bookid");
        java.util.List<JSONObject> chapters = XimalayaApi.list(b, "chapters");
        if (call.num("Sort", 0) == 1) {
            java.util.Collections.reverse(chapters);
        }
        int from = (int) Math.max(1, call.num("FromIndex", 1));
        int to = (int) Math.min(chapters.size(), call.num("ToIndex", chapters.size()));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                com.telmerex.imusic.o2ting.util.AES128Cryptor.WAP_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        JSONArray audio = new JSONArray();
        for (int i = from - 1; i < to; i++) {
            JSONObject c = chapters.get(i);
            String url = java.util.Base64.getEncoder().encodeToString(
                    cipher.doFinal(call.server.fileUrl(c.getString("file")).getBytes(StandardCharsets.UTF_8)));
            audio.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("length", c.getInt("length"))
                    .put("audioFileList", new JSONArray().put(new JSONObject().put("kbps", 64).put("size", 32044).put("url", url))));
        }
        return new JSONObject().put("status", ok()).put("book", new JSONObject().put("count", chapters.size()).put("audio", audio));
    }

    /**
     * The audio-book service's play address: "/order/sdmain-" and the URL-encoded chapter address
     * with its host's dots made underscores ("127_0_0_1:PORT/files/NAME?itingsid=N"); answers
     * the named file of this server.
     */
    void audioBookFile(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String address = path.startsWith("/order/sdmain-") ? path.substring("/order/sdmain-".length()) : "";
        int q = address.indexOf('?');
        address = q < 0 ? address : address.substring(0, q);
        String name = address.substring(address.lastIndexOf('/') + 1);
        byte[] body = new byte[0];
        File file = new File("stubs/server/audio", name);
        if (address.contains("/files/") && !name.contains("..") && file.isFile()) {
            body = java.nio.file.Files.readAllBytes(file.toPath());
        }
        AppServer.send(ex, body.length == 0 ? 404 : 200, "audio/wav", body);
    }

    /** Counts a play of MV resId: its chart entries' play_count goes up by one, and the play is kept in "mv-plays". */
    JSONObject mvPlayed(Call call) throws Exception {
        long resId = call.num("resId", 0);
        synchronized (call.state()) {
            call.state().list("mv-plays").add(new JSONObject().put("resId", resId).put("parentId", call.num("parentId", 0)));
        }
        JSONArray all = data.getJSONArray("mvCharts");
        synchronized (data) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject mv = all.getJSONObject(i);
                if (mv.getLong("resId") == resId) {
                    mv.put("play_count", mv.getLong("play_count") + 1);
                }
            }
        }
        return new JSONObject();
    }

    /** One page (from 1) of an MV chart (catalogId), most played first, each with its play address. */
    JSONObject mvChart(Call call) throws Exception {
        long catalog = call.num("catalogId", 0);
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("mvCharts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("catalogId") == catalog) {
                found.add(all.getJSONObject(i));
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("play_count"), a.optLong("play_count")));
        java.util.List<JSONObject> shown = new java.util.ArrayList<JSONObject>();
        for (JSONObject mv : found) {
            JSONObject out = new JSONObject(mv.toString()).put("resType", 6).put("parentId", catalog)
                    .put("mv_url_list", new JSONArray().put(new JSONObject().put("type", 2).put("mv_url", call.server.fileUrl(video(mv, 1).getString("file")))));
            out.remove("videos");
            out.remove("catalogId");
            shown.add(out);
        }
        int page = (int) Math.max(1, call.num("page", 1));
        return new JSONObject().put("data", page(shown, page, (int) Math.max(1, call.num("size", 20))))
                .put("parentPath", call.str("parentPath", ""));
    }

    /** The play address of MV resId (from the MV charts) at the quality asked (bitRate 0 标清, 1 高清, 2 超清), played by the system player. */
    JSONObject mvUrl(Call call) throws Exception {
        JSONObject mv = mv(call);
        return new JSONObject().put("mvUrl", call.server.fileUrl(video(mv, (int) call.num("bitRate", 0)).getString("file")))
                .put("mvSectionUrl", "").put("extension", "media");
    }

    /**
     * The qualities MV resId can be downloaded in, as the choice dialog the app shows: a button a
     * quality whose url is the "msg://" download_mv action the app runs; the last button's icon is
     * the MV's picture. Each download's bitRate numbers its quality as the app reads an MV's
     * qualities (mv_url_list's type: 1 超清, 2 高清, 3 标清): the higher the quality, the lower the
     * number, which the download manager's check for a better copy compares.
     */
    JSONObject mvBitRates(Call call) throws Exception {
        JSONObject mv = mv(call);
        JSONArray buttons = new JSONArray();
        JSONArray videos = mv.getJSONArray("videos");
        for (int q = 0; q < videos.length(); q++) {
            JSONObject action = new JSONObject().put("type", "download_mv").put("url", call.server.fileUrl(videos.getJSONObject(q).getString("file")))
                    .put("singer", mv.getString("singer_name")).put("resName", mv.getString("title")).put("resId", mv.getLong("resId"))
                    .put("resType", 6).put("parentId", call.num("parentId", 0)).put("source", call.str("source", "")).put("bitRate", videos.length() - q);
            buttons.put(new JSONObject().put("text", videos.getJSONObject(q).getString("name")).put("url", "msg://" + action)
                    .put("useable", true).put("isDefault", q == 0).put("icon", mv.optString("pic")));
        }
        return new JSONObject().put("result", new JSONObject().put("title", "选择下载清晰度").put("type", 0).put("buttons", buttons));
    }

    /** The MV charts' entry of MV resId. */
    private JSONObject mv(Call call) throws Exception {
        long resId = call.num("resId", 0);
        JSONArray all = data.getJSONArray("mvCharts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("resId") == resId) {
                return all.getJSONObject(i);
            }
        }
        throw new Call.Failure("-2", "MV不存在");
    }

    /** An MV's video at a quality (0 标清, 1 高清, 2 超清); another number gets 标清, as an unknown bit rate is sent as 0. */
    private static JSONObject video(JSONObject mv, int quality) throws Exception {
        JSONArray videos = mv.getJSONArray("videos");
        return videos.getJSONObject(quality > 0 && quality < videos.length() ? quality : 0);
    }

    /** One page (page from 1, size) of the accompaniments whose song or singer name holds keyWord; count: all found. */
    JSONObject searchAccompaniments(Call call) throws Exception {
        String key = call.need("keyWord").trim().toLowerCase();
        return accompaniments(call, a -> a.getString("song_name").toLowerCase().contains(key) || a.getString("singer_name").toLowerCase().contains(key));
    }

    /** One page (page from 1, size) of a singer's accompaniments, by the singer's name; count: all of them. */
    JSONObject singerAccompaniments(Call call) throws Exception {
        String singer = call.need("singerName");
        return accompaniments(call, a -> a.getString("singer_name").equals(singer));
    }

    interface Match {
        boolean test(JSONObject accompaniment) throws Exception;
    }

    /** The accompaniments that match, most listened first, paged by page and size. */
    private JSONObject accompaniments(Call call, Match match) throws Exception {
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("accompaniments");
        for (int i = 0; i < all.length(); i++) {
            if (match.test(all.getJSONObject(i))) {
                found.add(playable(call, all.getJSONObject(i)));
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("listen_count"), a.optLong("listen_count")));
        return new JSONObject().put("count", found.size())
                .put("data", page(found, (int) Math.max(1, call.num("page", 1)), (int) Math.max(1, call.num("size", 20))));
    }

    /** One page of the published works, most listened first. */
    JSONObject recommendedKsongs(Call call) throws Exception {
        java.util.List<JSONObject> works;
        synchronized (call.state()) {
            works = new java.util.ArrayList<JSONObject>(call.state().list("ksongs"));
        }
        works.sort((a, b) -> Long.compare(b.optLong("listenCount"), a.optLong("listenCount")));
        return worksPage(call, works);
    }

    /** The week's stars: one page of the works published in the last 7 days, by their heat (hotValue: their listens), hottest first. */
    JSONObject weeklyKsongs(Call call) throws Exception {
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
        java.util.List<JSONObject> works = new java.util.ArrayList<JSONObject>();
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                if (k.getString("createdDate").compareTo(since) >= 0) {
                    works.add(k);
                }
            }
        }
        java.util.List<JSONObject> ranked = new java.util.ArrayList<JSONObject>();
        for (JSONObject k : works) {
            ranked.add(new JSONObject(k.toString()).put("hotValue", k.getLong("listenCount")));
        }
        ranked.sort((a, b) -> Long.compare(b.optLong("hotValue"), a.optLong("hotValue")));
        return worksPage(call, ranked);
    }

    private static JSONObject worksPage(Call call, java.util.List<JSONObject> works) throws Exception {
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        return new JSONObject().put("ksongList", page(works, page, rows)).put("totalRows", works.size())
                .put("totalPage", (works.size() + rows - 1) / rows).put("pageNum", page).put("maxRows", rows);
    }

    /** One page of a member's works (memberId, else the logged-in user's), newest first. */
    JSONObject memberKsongs(Call call) throws Exception {
        String member = call.str("memberId", "");
        if (member.isEmpty()) {
            member = String.valueOf(call.user().get("loginAccountId"));
        }
        java.util.List<JSONObject> works = new java.util.ArrayList<JSONObject>();
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                if (k.getString("memberId").equals(member)) {
                    works.add(0, k);
                }
            }
        }
        return worksPage(call, works);
    }

    /** Deletes the logged-in user's own work ksongId (favourite lists no longer show it); another's work is refused. */
    JSONObject deleteKsong(Call call) throws Exception {
        String member = String.valueOf(call.user().get("loginAccountId"));
        String id = call.need("ksongId").trim();
        synchronized (call.state()) {
            JSONObject work = null;
            for (JSONObject k : call.state().list("ksongs")) {
                work = String.valueOf(k.getLong("ksongId")).equals(id) ? k : work;
            }
            if (work == null) {
                throw new Call.Failure("-2", "作品不存在");
            }
            if (!work.getString("memberId").equals(member)) {
                throw new Call.Failure("-3", "不能删除他人的作品");
            }
            call.state().list("ksongs").remove(work);
        }
        return new JSONObject();
    }

    /** The video videoid, as get_video_list lists it. */
    JSONObject videoById(Call call) throws Exception {
        for (JSONObject v : call.state().list("videos")) {
            if (v.getLong("videoId") == call.num("videoid", 0)) {
                return new JSONObject().put("shortVideo", new JSONObject(v.toString()));
            }
        }
        throw new Call.Failure("-2", "视频不存在");
    }

    /** The published work ksongid. */
    JSONObject ksongById(Call call) throws Exception {
        synchronized (call.state()) {
            for (JSONObject k : call.state().list("ksongs")) {
                if (k.getLong("ksongId") == call.num("ksongid", 0)) {
                    return new JSONObject().put("ksong", k);
                }
            }
        }
        throw new Call.Failure("-2", "作品不存在");
    }

    /** A live show's details (catalogId: the video it is shown as): its title, address, picture and description. */
    JSONObject liveInfo(Call call) throws Exception {
        long id = call.num("catalogId", 0);
        for (JSONObject v : call.state().list("videos")) {
            if (v.getLong("videoId") == id) {
                return new JSONObject().put("title", v.getString("name")).put("url", v.getString("playPath"))
                        .put("pic_url", v.getJSONObject("user").optString("picUrl")).put("desc", v.getString("description"));
            }
        }
        throw new Call.Failure("-2", "直播不存在");
    }

    /** The live channel's share (catalogId: the app's channel): the catalogue's live show on now (a page of isWeb "100"), its name, remark and stream. */
    JSONObject liveShare(Call call) throws Exception {
        JSONArray pages = call.state().section("pages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject p = pages.getJSONObject(i);
            if ("100".equals(p.optString("isWeb"))) {
                return new JSONObject().put("title", p.getString("resName")).put("desc", p.optString("nameremark"))
                        .put("picUrl", p.optString("picUrl")).put("shareUrl", call.server.fileUrl(p.getString("file")));
            }
        }
        throw new Call.Failure("-2", "暂无直播");
    }
}
