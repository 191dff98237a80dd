/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the library part's commands for a user's own song lists and downloads. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;

/**
 * A signed-in user's own song lists (kept in the state's "userPlaylists" list, each with its
 * creatorAccount and the ids of its catalogue songs): create, change, add songs, submit for
 * review (and say whether it was), delete, list them and a list's songs; favourites (songs,
 * albums, song lists, their list, and the users who keep a song list); the qualities a catalogue
 * song can be downloaded in, and the finished downloads that the app reports; 我的收藏's shows;
 * favourites taken out together, own lists and favourites put in the order the user dragged them;
 * 导入外部歌单: its steps (the catalogue's "externalPlaylistMatch") and the catalogue's songs that
 * the page a link names lists.
 */
class MyMusicCommands {

    static void register(AppServer server) {
        server.command("user_playlist_issue", MyMusicCommands::issuePlayList);
        server.command("modify_playlist", MyMusicCommands::modifyPlayList);
        server.command("add_song_to_playlist", MyMusicCommands::addSongs);
        server.command("batch_add_song_to_playlist", MyMusicCommands::addSongs);
        server.command("user_delete_playlist", MyMusicCommands::deletePlayList);
        server.command("user_batch_delete_playlist", MyMusicCommands::deletePlayLists);
        server.command("get_my_playlist_list_new", MyMusicCommands::myPlayLists);
        server.command("get_playlist_song_new", MyMusicCommands::playListSongs);
        server.command("get_bit_rate_list", MyMusicCommands::bitRates);
        server.command("submit_playlist_issue", MyMusicCommands::submitPlayList);
        server.command("judge_if_submit_playlist", MyMusicCommands::judgeSubmitted);
        server.command("favorite", MyMusicCommands::favourite);
        server.command("del_favorite", MyMusicCommands::favourite);
        server.command("batch_favorite", MyMusicCommands::batchFavourite);
        server.command("get_favorite_list_new", MyMusicCommands::favourites);
        server.command("res_download_notify", MyMusicCommands::downloaded);
        server.command("check_download_flag", MyMusicCommands::notDownloadable);
        server.command("get_show_fav", MyMusicCommands::favouriteShows);
        server.command("get_playlist_collector_list", MyMusicCommands::collectors);
        server.command("batch_del_favorite", MyMusicCommands::batchDelFavourite);
        server.command("sort_playlist", MyMusicCommands::sortPlayLists);
        server.command("get_match_external_playlist_step_desc", MyMusicCommands::matchSteps);
        server.command("match_external_create_playlist", MyMusicCommands::matchExternal);
    }

    /** 歌单信息's and 最近收藏's users who keep the song list resId among their favourites (favorite, resType 34), page pageNum of maxRows. */
    static JSONObject collectors(Call call) throws Exception {
        long resId = call.num("resId", 0);
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject user : call.state().users()) {
            List<JSONObject> favourites = call.state().list("favourites:" + user.get("loginAccountId"));
            synchronized (favourites) {
                if (favourites.stream().anyMatch(f -> f.optLong("resId") == resId && f.optLong("resType") == 34)) {
                    found.add(server.State.userInfo(user));
                }
            }
        }
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("result", list).put("pageNum", page).put("totalPage", (found.size() + rows - 1) / rows);
    }

    /** 我的收藏's 节目: the shows the signed-in user keeps (add_show_fav, see server.media), page pageNum of maxRows. */
    static JSONObject favouriteShows(Call call) throws Exception {
        List<JSONObject> favs = call.state().list("show-favs:" + call.user().get("loginAccountId"));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        synchronized (call.state()) {
            for (int i = (page - 1) * rows; i < favs.size() && i < page * rows; i++) {
                JSONObject show = new JSONObject();
                for (String key : new String[]{"showId", "title", "cover", "desc", "itemCount", "categoryId", "url", "resType", "author", "listenCount", "player", "tagName"}) {
                    show.put(key, favs.get(i).opt(key));
                }
                list.put(show);
            }
        }
        return new JSONObject().put("pageNum", page).put("maxRows", rows).put("totalRows", favs.size()).put("showFavList", list);
    }

    /** A finished download of a catalogue song or ring: kept in the resource's "downloads:ID" list (with the user, if signed in). */
    static JSONObject downloaded(Call call) throws Exception {
        String resId = call.need("resId");
        if (call.state().find("songs", "resId", resId) == null && call.state().find("rings", "resId", resId) == null) {
            throw new Call.Failure("-1", "资源不存在");
        }
        List<JSONObject> downloads = call.state().list("downloads:" + resId);
        synchronized (downloads) {
            downloads.add(new JSONObject().put("resType", call.num("resType", 0)).put("parentId", call.num("parentId", 0))
                    .put("user", call.session == null || call.session.user == null ? 0 : call.session.user.optLong("loginAccountId")));
        }
        return new JSONObject();
    }

    /** Of the ids ("5,9"), those that can't be downloaded: no catalogue song with audio, or one sold by purchase that the caller hasn't bought. */
    static JSONObject notDownloadable(Call call) throws Exception {
        JSONArray ids = new JSONArray();
        for (String id : call.str("ids", "").split(",")) {
            JSONObject song = id.trim().isEmpty() ? null : call.state().find("songs", "resId", id.trim());
            if (!id.trim().isEmpty() && (song == null || song.optString("audio").isEmpty()
                    || server.account.PurchaseCommands.purchaseDialog(call, song) != null)) {
                ids.put(Long.parseLong(id.trim()));
            }
        }
        return new JSONObject().put("ids", ids);
    }

    /** The signed-in user's own song list with the id (call while holding the list's lock). */
    static JSONObject own(Call call, List<JSONObject> all, long resId) throws Exception {
        long user = call.user().getLong("loginAccountId");
        for (JSONObject p : all) {
            if (p.getLong("resId") == resId && p.getLong("creatorAccount") == user) {
                return p;
            }
        }
        throw new Call.Failure("-1", "歌单不存在");
    }

    /** A song list as the app's PlayList reads it: its song ids left out, their count given. */
    static JSONObject row(JSONObject p) throws Exception {
        JSONObject row = new JSONObject(p.toString());
        row.remove("songs");
        row.put("childrenCount", p.getJSONArray("songs").length());
        return row;
    }

    /** Adds the catalogue songs of a comma-separated id list ("0": none) that the list lacks. */
    static void addSongs(Call call, JSONObject p, String ids) throws Exception {
        JSONArray songs = p.getJSONArray("songs");
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty() || id.trim().equals("0")) {
                continue;
            }
            JSONObject song = call.state().find("songs", "resId", id.trim());
            if (song == null) {
                throw new Call.Failure("-1", "歌曲不存在");
            }
            boolean listed = false;
            for (int i = 0; i < songs.length(); i++) {
                listed |= songs.getLong(i) == song.getLong("resId");
            }
            if (!listed) {
                songs.put(song.getLong("resId"));
            }
        }
    }

    /** A new song list, or with the resId of one of the user's own, its details and songs replaced. */
    static JSONObject issuePlayList(Call call) throws Exception {
        JSONObject user = call.user();
        String name = call.need("name").trim();
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            JSONObject p;
            if (call.num("resId", 0) > 0) {
                p = own(call, all, call.num("resId", 0));
            } else {
                p = new JSONObject().put("resId", call.state().nextId()).put("resType", 34)
                        .put("creatorAccount", user.getLong("loginAccountId")).put("creator", user.optString("nickName"));
                all.add(p);
            }
            p.put("resName", name).put("resDesc", call.str("describe", "")).put("tags", call.str("label", ""))
                    .put("isPublic", call.num("isPublic", 0)).put("songs", new JSONArray());
            addSongs(call, p, call.str("songId", "0"));
            return new JSONObject().put("playlist", row(p));
        }
    }

    /** Changes the name, description, tags, public and on-top flags of one of the user's lists. */
    static JSONObject modifyPlayList(Call call) throws Exception {
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            JSONObject p = own(call, all, call.num("resId", 0));
            p.put("resName", call.need("name").trim()).put("resDesc", call.str("describe", "")).put("tags", call.str("label", ""))
                    .put("isPublic", call.num("isPublic", 0));
            if (call.num("ontop", 0) == 1 && p.optInt("ontop") != 1) {
                p.put("ontopTime", System.currentTimeMillis());
            }
            p.put("ontop", call.num("ontop", 0));
            return new JSONObject().put("playlist", row(p));
        }
    }

    /** Hands one of the user's own song lists in for review: it is kept as submitted (PlayList's submitBefore). */
    static JSONObject submitPlayList(Call call) throws Exception {
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            own(call, all, call.num("resId", 0)).put("submitBefore", true);
            return new JSONObject();
        }
    }

    /** Whether one of the user's own song lists was handed in for review. */
    static JSONObject judgeSubmitted(Call call) throws Exception {
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            return new JSONObject().put("submitBefore", own(call, all, call.num("resId", 0)).optBoolean("submitBefore"));
        }
    }

    /** A catalogue song (5), album (44) or song list (34, also a user's own) as the app's ResBase reads it, a short video (64) as the media part keeps it, or null. */
    static JSONObject resource(Call call, long resId, long resType) throws Exception {
        JSONObject res = null;
        if (resType == 34) {
            List<JSONObject> own = call.state().list("userPlaylists");
            synchronized (own) {
                for (JSONObject p : own) {
                    if (p.getLong("resId") == resId) {
                        return row(p);
                    }
                }
            }
            res = call.state().find("playlists", "resId", resId);
            return res == null ? null : row(res);
        } else if (resType == 44) {
            res = call.state().find("albums", "resId", resId);
        } else if (resType == 5) {
            res = call.state().find("songs", "resId", resId);
        } else if (resType == 64) {
            for (JSONObject v : call.state().list("videos")) {
                if (v.getLong("videoId") == resId) {
                    return new JSONObject(v.toString());
                }
            }
        }
        if (res == null) {
            return null;
        }
        res = new JSONObject(res.toString());
        res.remove("songs");
        res.remove("audio");
        return res;
    }

    /**
     * favorite adds a song, album, song list or short video to the signed-in user's favourites
     * ("favourites:" + loginAccountId), del_favorite takes it out; both answer the resource.
     */
    static JSONObject favourite(Call call) throws Exception {
        long resId = call.num("resId", 0);
        long resType = call.num("resType", 0);
        JSONObject res = resource(call, resId, resType);
        if (res == null) {
            throw new Call.Failure("-1", "资源不存在");
        }
        List<JSONObject> favourites = call.state().list("favourites:" + call.user().getLong("loginAccountId"));
        synchronized (favourites) {
            favourites.removeIf(f -> f.optLong("resId") == resId && f.optLong("resType") == resType);
            if (call.cmdId.equals("favorite")) {
                favourites.add(0, new JSONObject().put("resId", resId).put("resType", resType).put("parentId", call.num("parentId", 0)));
            }
        }
        return new JSONObject().put("resObject", res);
    }

    /**
     * batch_favorite adds the resources of resList ("resId_resType_parentId" items, comma-separated)
     * to the favourites as favorite does, newest first; none is added when one is unknown. Answers them.
     */
    static JSONObject batchFavourite(Call call) throws Exception {
        JSONArray result = new JSONArray();
        List<JSONObject> added = new java.util.ArrayList<>();
        for (String item : call.need("resList").split(",")) {
            String[] parts = item.trim().split("_");
            long resId = Long.parseLong(parts[0]);
            long resType = parts.length > 1 ? Long.parseLong(parts[1]) : 5;
            JSONObject res = resource(call, resId, resType);
            if (res == null) {
                throw new Call.Failure("-1", "资源不存在");
            }
            result.put(res);
            added.add(new JSONObject().put("resId", resId).put("resType", resType)
                    .put("parentId", parts.length > 2 ? Long.parseLong(parts[2]) : 0));
        }
        List<JSONObject> favourites = call.state().list("favourites:" + call.user().getLong("loginAccountId"));
        synchronized (favourites) {
            for (JSONObject f : added) {
                favourites.removeIf(o -> o.optLong("resId") == f.optLong("resId") && o.optLong("resType") == f.optLong("resType"));
                favourites.add(0, f);
            }
        }
        return new JSONObject().put("result", result);
    }

    /**
     * get_favorite_list_new: the signed-in user's favourites of resType (none: all), newest first,
     * as resources (short videos in videoList), page pageNum (from 1) of maxRows (0: all).
     */
    static JSONObject favourites(Call call) throws Exception {
        long resType = call.num("resType", 0);
        List<JSONObject> found = new java.util.ArrayList<>();
        List<JSONObject> favourites = call.state().list("favourites:" + call.user().getLong("loginAccountId"));
        synchronized (favourites) {
            for (JSONObject f : favourites) {
                JSONObject res = resType != 0 && f.optLong("resType") != resType ? null : resource(call, f.optLong("resId"), f.optLong("resType"));
                if (res != null) {
                    found.add(res);
                }
            }
        }
        int rows = (int) call.num("maxRows", 0);
        rows = rows <= 0 ? Math.max(1, found.size()) : rows;
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        JSONArray videos = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            (found.get(i).has("videoId") ? videos : list).put(found.get(i));
        }
        return new JSONObject().put("resList", list).put("videoList", videos)
                .put("pageNum", page).put("totalPage", (found.size() + rows - 1) / rows);
    }

    /** add_song_to_playlist sends one songId, batch_add_song_to_playlist a comma-separated songList. */
    static JSONObject addSongs(Call call) throws Exception {
        String ids = call.cmdId.equals("add_song_to_playlist") ? call.need("songId") : call.need("songList");
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            JSONObject p = own(call, all, call.num("resId", 0));
            addSongs(call, p, ids);
            return new JSONObject().put("playlist", row(p)).put("resInfo", "添加成功");
        }
    }

    static JSONObject deletePlayList(Call call) throws Exception {
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            all.remove(own(call, all, call.num("resId", 0)));
            // the app shows the answer's resInfo as its toast
            return new JSONObject().put("resInfo", "删除成功");
        }
    }

    /** Deletes the user's lists named in resIdList; none is deleted when one isn't the user's. */
    static JSONObject deletePlayLists(Call call) throws Exception {
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            List<JSONObject> gone = new java.util.ArrayList<>();
            for (String id : call.need("resIdList").split(",")) {
                gone.add(own(call, all, Long.parseLong(id.trim())));
            }
            all.removeAll(gone);
            return new JSONObject().put("resInfo", "删除成功");
        }
    }

    /** All the user's own song lists (the app asks for page 0 with maxRows 0). */
    static JSONObject myPlayLists(Call call) throws Exception {
        long user = call.user().getLong("loginAccountId");
        JSONArray list = new JSONArray();
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            for (JSONObject p : all) {
                if (p.getLong("creatorAccount") == user) {
                    list.put(row(p));
                }
            }
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("pageNum", 1).put("totalPage", 1).put("playlist", list);
    }

    /** The songs of a user's song list (or a catalogue one), all on one page. */
    static JSONObject playListSongs(Call call) throws Exception {
        long resId = call.num("resId", 0);
        JSONArray ids = null;
        List<JSONObject> all = call.state().list("userPlaylists");
        synchronized (all) {
            for (JSONObject p : all) {
                if (p.getLong("resId") == resId) {
                    ids = new JSONArray(p.getJSONArray("songs").toString());
                }
            }
        }
        JSONObject catalogued = call.state().find("playlists", "resId", resId);
        if (ids == null && catalogued == null) {
            throw new Call.Failure("-1", "歌单不存在");
        }
        ids = ids != null ? ids : catalogued.getJSONArray("songs");
        JSONArray songs = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject song = new JSONObject(call.state().find("songs", "resId", ids.get(i)).toString());
            song.remove("audio");
            songs.put(song);
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("pageNum", 1).put("totalPage", 1).put("result", songs);
    }

    /**
     * The qualities a song can be downloaded in, as a choice dialog: the standard-quality file of
     * every song, then those of its catalogue "qualities" (高品质, 无损 where it has them), each with
     * its bit rate. Each button's url is the "msg://" action the app runs; for a caller who is not a
     * member, a quality of 320 or more (超高, 无损: 会员专享) says so and opens the VIP page instead.
     */
    static JSONObject bitRates(Call call) throws Exception {
        JSONObject song = call.state().find("songs", "resId", call.num("resId", 0));
        if (song == null) {
            throw new Call.Failure("-1", "歌曲不存在");
        }
        JSONObject purchase = server.account.PurchaseCommands.purchaseDialog(call, song);
        if (purchase != null) {
            return purchase;
        }
        JSONArray qualities = new JSONArray().put(new JSONObject().put("text", "标准品质").put("bit", 128).put("audio", song.getString("audio")));
        for (int i = 0; song.has("qualities") && i < song.getJSONArray("qualities").length(); i++) {
            qualities.put(song.getJSONArray("qualities").getJSONObject(i));
        }
        JSONArray buttons = new JSONArray();
        for (int i = 0; i < qualities.length(); i++) {
            JSONObject q = qualities.getJSONObject(i);
            JSONObject action = new JSONObject().put("type", "download").put("url", call.server.fileUrl(q.getString("audio")))
                    .put("bit", q.getInt("bit")).put("resId", song.getLong("resId")).put("resType", song.getInt("resType"))
                    .put("musicName", song.getString("resName")).put("artist", song.optString("singer"));
            boolean vip = q.getInt("bit") >= 320 && !server.account.AccountCommands.member(call);
            buttons.put(new JSONObject().put("text", q.getString("text") + (vip ? "（会员专享）" : ""))
                    .put("url", "msg://" + (vip ? new JSONObject().put("type", "purchaseVip") : action))
                    .put("useable", true).put("isDefault", i == 0));
        }
        return new JSONObject().put("result", new JSONObject().put("title", "选择下载品质").put("type", 0).put("buttons", buttons));
    }

    /**
     * batch_del_favorite takes the resources of resId ("|"-separated, with their resTypes, or one
     * resType for all) out of the signed-in user's favourites; none when one isn't among them.
     */
    static JSONObject batchDelFavourite(Call call) throws Exception {
        String[] ids = call.need("resId").split("\\|");
        String[] types = call.str("resTypes", call.str("resType", "5")).split("\\|");
        List<JSONObject> favourites = call.state().list("favourites:" + call.user().getLong("loginAccountId"));
        synchronized (favourites) {
            List<JSONObject> gone = new java.util.ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                long resId = Long.parseLong(ids[i].trim());
                long resType = Long.parseLong(types[Math.min(i, types.length - 1)].trim());
                JSONObject f = favourites.stream().filter(o -> o.optLong("resId") == resId && o.optLong("resType") == resType).findFirst().orElse(null);
                if (f == null) {
                    throw new Call.Failure("-1", "收藏不存在");
                }
                gone.add(f);
            }
            favourites.removeAll(gone);
        }
        return new JSONObject().put("resInfo", "取消收藏成功");
    }

    /**
     * sort_playlist puts the resources of resIds (comma-separated) in that order: type 1 the user's
     * own song lists, 2 the kept song lists and albums, 5 the kept songs. Those it doesn't name follow.
     */
    static JSONObject sortPlayLists(Call call) throws Exception {
        long type = call.num("type", 1);
        long user = call.user().getLong("loginAccountId");
        List<JSONObject> all = call.state().list(type == 1 ? "userPlaylists" : "favourites:" + user);
        java.util.function.Predicate<JSONObject> sorted = type == 1 ? p -> p.optLong("creatorAccount") == user
                : type == 5 ? f -> f.optLong("resType") == 5 : f -> f.optLong("resType") != 5;
        List<Long> order = new java.util.ArrayList<>();
        for (String id : call.need("resIds").split(",")) {
            order.add(Long.parseLong(id.trim()));
        }
        synchronized (all) {
            List<Integer> places = new java.util.ArrayList<>();
            List<JSONObject> items = new java.util.ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                if (sorted.test(all.get(i))) {
                    places.add(i);
                    items.add(all.get(i));
                }
            }
            for (long id : order) {
                if (items.stream().noneMatch(o -> o.optLong("resId") == id)) {
                    throw new Call.Failure("-1", "歌单不存在");
                }
            }
            items.sort(java.util.Comparator.comparingInt(o -> order.contains(o.optLong("resId")) ? order.indexOf(o.optLong("resId")) : order.size()));
            for (int i = 0; i < places.size(); i++) {
                all.set(places.get(i), items.get(i));
            }
        }
        return new JSONObject().put("resInfo", "排序成功");
    }

    /** 导入外部歌单's steps: the catalogue's "externalPlaylistMatch" (matchStep, and items with title and pic). */
    static JSONObject matchSteps(Call call) throws Exception {
        JSONObject steps = call.state().catalogue.optJSONObject("externalPlaylistMatch");
        if (steps == null) {
            throw new Call.Failure("-1", "暂不支持导入外部歌单");
        }
        return new JSONObject().put("matchStep", steps.optString("matchStep")).put("items", steps.optJSONArray("items"));
    }

    /**
     * The page that url names, read over HTTP: its title names the list, each of its items (li) a
     * song; the catalogue's songs of those names are answered as songList (the app makes the own
     * list of them). A link that can't be read gets a message.
     */
    static JSONObject matchExternal(Call call) throws Exception {
        String page;
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(call.need("url").trim()).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(10000);
            try (java.io.InputStream in = http.getInputStream()) {
                page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new Call.Failure("-1", "无法读取该歌单链接，请检查后重新输入");
        }
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<title>(.*?)</title>").matcher(page);
        java.util.regex.Matcher item = java.util.regex.Pattern.compile("(?is)<li[^>]*>(.*?)</li>").matcher(page);
        int listed = 0;
        JSONArray songs = new JSONArray();
        JSONArray catalogue = call.state().section("songs");
        while (item.find()) {
            String name = item.group(1).replaceAll("<[^>]*>", "").trim();
            listed++;
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject song = catalogue.getJSONObject(i);
                if (song.getString("resName").equalsIgnoreCase(name)) {
                    songs.put(server.player.PlayerCommands.songListItem(call, song).put("id", song.getLong("resId")).put("name", song.getString("resName")));
                    break;
                }
            }
        }
        return new JSONObject().put("orignalListSize", listed).put("resultListSize", songs.length())
                .put("playlistName", title.find() ? title.group(1).trim() : "导入的歌单").put("songList", songs)
                .put("message", songs.length() == 0 ? "没有匹配到曲库中的歌曲" : "");
    }
}
