/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the library part sends. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.player.PlayerCommands;

/**
 * The library part's commands, over the catalogue: the music home's sections, rankings, song list
 * and album details with their songs (paged), guessed song lists, radios and their songs, search
 * by type with pages, hot words, and a resource's comments (listed newest first; posting needs a
 * login and a non-empty text; a like or a reply by another user leaves the author a notice in 消息;
 * replies, reports, deletion and the blacklist in CommentCommands).
 */
public class LibraryCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("get_user_song_single_details_new", LibraryCommands::playListDetail);
        server.command("get_album_songs", LibraryCommands::albumSongs);
        server.command("get_playlist_recommend_list", LibraryCommands::relatedPlayLists);
        server.command("get_guess_you_like_playlist_info", LibraryCommands::guessPlayLists);
        server.command("get_guess_you_like_songs_info", LibraryCommands::guessSongs);
        server.command("get_combination_playlist", LibraryCommands::combinationPlayLists);
        server.command("get_user_customize_label", LibraryCommands::customizeLabels);
        server.command("get_user_customize_playlist", LibraryCommands::customizePlayLists);
        server.command("get_gate_module_verfive", LibraryCommands::gateModule);
        server.command("get_zhiran_video_list", LibraryCommands::zhiranVideoList);
        server.command("get_radio_tags", LibraryCommands::radioTags);
        server.command("get_radio_songs", LibraryCommands::radioSongs);
        server.command("get_music_top_list", LibraryCommands::rankings);
        server.command("get_music_top_songs", LibraryCommands::rankingSongs);
        server.command("search", LibraryCommands::search);
        server.command("hot_word_query", LibraryCommands::hotWords);
        server.command("get_search_keys_new", LibraryCommands::searchKeys);
        server.command("get_res_comments", LibraryCommands::comments);
        server.command("send_res_comment", LibraryCommands::addComment);
        server.command("get_res_comment_count", LibraryCommands::commentCount);
        server.command("get_res_singer_name", LibraryCommands::commentHeader);
        server.command("up_res_comment", LibraryCommands::upComment);
        server.command("get_commentreply_like_notifies", LibraryCommands::commentNotices);
        server.command("update_read_notify", LibraryCommands::readCommentNotices);
        CommentCommands.register(server);
        SingerCommands.register(server);
        CatalogCommands.register(server);
        server.command("get_present_commend_list", LibraryCommands::wishes);
        MyMusicCommands.register(server);
        UserPageCommands.register(server);
        RecogniserCommands.register(server);
        SharePlayListCommands.register(server);
        MusicVideoCommands.register(server);
        ProvinceCommands.register(server);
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
        JSONObject creator = call.state().find("users", "loginAccountId", playList.optLong("creatorAccount"));
        user.put("pic_url", creator == null ? "" : creator.optString("headImage"));
        data.put("user", user);
        data.put("songlist", songList(call, playList.getJSONArray("songs"), (int) call.num("page", 1), (int) call.num("size", 20)));
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("data", data);
        return answer;
    }

    /**
     * The song lists related to a song list (sharing one of its tags or songs) or to an album
     * (holding one of its songs), itself left out, page pageNum of maxRows.
     */
    static JSONObject relatedPlayLists(Call call) throws Exception {
        long resId = call.num("resId", 0);
        JSONObject playList = call.state().find("playlists", "resId", resId);
        JSONObject album = call.state().find("albums", "resId", resId);
        List<String> tags = java.util.Arrays.asList(playList == null ? new String[0] : playList.optString("tags").split(","));
        JSONArray songs = playList != null ? playList.getJSONArray("songs") : album != null ? album.getJSONArray("songs") : new JSONArray();
        JSONArray all = call.state().section("playlists");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            boolean related = false;
            for (String tag : p.optString("tags").split(",")) {
                related |= tags.contains(tag);
            }
            JSONArray ids = p.getJSONArray("songs");
            for (int j = 0; j < ids.length(); j++) {
                for (int k = 0; k < songs.length(); k++) {
                    related |= ids.getLong(j) == songs.getLong(k);
                }
            }
            if (related && p.getLong("resId") != resId) {
                JSONObject row = new JSONObject(p.toString());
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
        return new JSONObject().put("pageNum", page).put("totalPage", (found.length() + rows - 1) / rows).put("resList", list);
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

    /** The day's recommended songs (the today card's list): the most listened first, page (from 1) of size. */
    static JSONObject guessSongs(Call call) throws Exception {
        JSONArray ranked = ranked(call, "listenCount");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < ranked.length(); i++) {
            ids.put(ranked.getJSONObject(i).getLong("resId"));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", ""))
                .put("songlist", songList(call, ids, (int) call.num("page", 1), (int) Math.max(1, call.num("size", 30))));
    }

    /** A page (page, size) of the recommended song lists, under the home section's title. */
    static JSONObject combinationPlayLists(Call call) throws Exception {
        JSONObject data = new JSONObject().put("title", title(call, "combinationPlaylist"))
                .put("data", guessPlayLists(call).getJSONArray("playlist"));
        return new JSONObject().put("data", data);
    }

    /** The song lists' tags, each once in catalogue order: the labels of the home's customized section (labelId from 1). */
    static List<String> labels(Call call) throws Exception {
        List<String> labels = new java.util.ArrayList<>();
        JSONArray all = call.state().section("playlists");
        for (int i = 0; i < all.length(); i++) {
            for (String tag : all.getJSONObject(i).optString("tags").split(",")) {
                if (tag.trim().length() > 0 && !labels.contains(tag.trim())) {
                    labels.add(tag.trim());
                }
            }
        }
        return labels;
    }

    static JSONObject customizeLabels(Call call) throws Exception {
        JSONArray list = new JSONArray();
        List<String> labels = labels(call);
        for (int i = 0; i < labels.size(); i++) {
            list.put(new JSONObject().put("labelId", i + 1).put("labelName", labels.get(i)));
        }
        return new JSONObject().put("labelList", list);
    }

    /** The song lists of a label (labelId 0 or unknown: all of them) as home entries, page (from 1) of size entries. */
    static JSONArray labelPlayLists(Call call, long labelId, int page, int size) throws Exception {
        List<String> labels = labels(call);
        String label = labelId > 0 && labelId <= labels.size() ? labels.get((int) labelId - 1) : null;
        JSONArray all = call.state().section("playlists");
        JSONArray list = new JSONArray();
        int skip = (Math.max(page, 1) - 1) * size;
        for (int i = 0; i < all.length() && list.length() < size; i++) {
            JSONObject p = all.getJSONObject(i);
            if (label != null && !java.util.Arrays.asList(p.optString("tags").split(",")).contains(label)) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            list.put(new JSONObject().put("resid", p.getLong("resId")).put("name", p.getString("resName"))
                    .put("listen_count", p.optInt("listenCount")).put("tagDesc", p.optString("tags"))
                    .put("user", new JSONObject().put("nick_name", p.optString("creator"))));
        }
        return list;
    }

    /** A page of a label's song lists, under the label's name (labelId 0: the home section's title). */
    static JSONObject customizePlayLists(Call call) throws Exception {
        long labelId = call.num("labelId", 0);
        List<String> labels = labels(call);
        String title = labelId > 0 && labelId <= labels.size() ? labels.get((int) labelId - 1) : title(call, "customizePlaylist");
        JSONArray list = labelPlayLists(call, labelId, (int) call.num("page", 1), (int) Math.max(1, call.num("size", 6)));
        return new JSONObject().put("data", new JSONObject().put("title", title).put("data", list));
    }

    /** The title the screens show for a music home section (the catalogue's "homeSections"), or "". */
    static String title(Call call, String section) {
        JSONObject titles = call.state().catalogue.optJSONObject("homeSections");
        return titles == null ? "" : titles.optString(section);
    }

    /**
     * The music home's sections named in "ids" (section_count, e.g. "newsong_6"): song lists
     * (recommendPlaylist, combinationPlaylist, customizePlaylist_count_label), newsong (the newest songs),
     * radio, selectedalbum, h5specialactive (the web pages), itingAdd (爱听+'s entries), zhiranVideo (the video courses) and ringToneArea (its title and the DIY slot's switch and title), each with at most count entries from the catalogue.
     */
    static JSONObject gateModule(Call call) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", "200"));
        for (String id : call.str("ids", "").split(",")) {
            String[] parts = id.split("_");
            if (parts.length < 2) {
                continue;
            }
            int count;
            try {
                count = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                continue;
            }
            JSONArray data = new JSONArray();
            String name = parts[0];
            if (name.equals("customizePlaylist")) {
                data = labelPlayLists(call, parts.length > 2 ? Long.parseLong(parts[2]) : 0, 1, count);
            } else if (name.endsWith("Playlist")) {
                JSONArray all = call.state().section("playlists");
                for (int i = 0; i < all.length() && data.length() < count; i++) {
                    JSONObject p = all.getJSONObject(i);
                    data.put(new JSONObject().put("resid", p.getLong("resId")).put("name", p.getString("resName"))
                            .put("listen_count", p.optInt("listenCount")).put("tagDesc", p.optString("tags")));
                }
            } else if (name.equals("newsong")) {
                JSONArray all = call.state().section("songs");
                JSONObject[] songs = new JSONObject[all.length()];
                for (int i = 0; i < songs.length; i++) {
                    songs[i] = all.getJSONObject(i);
                }
                java.util.Arrays.sort(songs, (a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
                for (int i = 0; i < songs.length && i < count; i++) {
                    data.put(PlayerCommands.songListItem(call, songs[i]));
                }
            } else if (name.equals("radio")) {
                JSONArray all = call.state().section("radios");
                for (int i = 0; i < all.length() && data.length() < count; i++) {
                    JSONObject r = all.getJSONObject(i);
                    data.put(new JSONObject().put("tag_id", String.valueOf(r.getLong("resId"))).put("tag_name", r.getString("resName"))
                            .put("listen_count", String.valueOf(call.state().list("plays:" + r.getLong("resId")).size())));
                }
            } else if (name.equals("ringToneArea")) {
                // the app lists the ring area's entries itself
            } else if (name.equals("h5specialactive")) {
                JSONArray all = call.state().section("pages");
                for (int i = 0; i < all.length() && data.length() < count; i++) {
                    JSONObject p = all.getJSONObject(i);
                    // a live show (isWeb "100") gives its stream's address and the show's id (content_id)
                    data.put(new JSONObject().put("resid", p.getLong("resId")).put("name", p.getString("resName"))
                            .put("nameremark", p.optString("nameremark")).put("isWeb", p.optString("isWeb")).put("content_id", p.optLong("content_id"))
                            .put("url", p.has("file") ? call.server.fileUrl(p.getString("file")) : call.server.baseUrl() + "/h5/" + p.getLong("resId")));
                }
            } else if (name.equals("itingAdd")) {
                JSONArray all = call.state().section("itingAdd");
                for (int i = 0; i < all.length() && data.length() < count; i++) {
                    JSONObject e = new JSONObject(all.getJSONObject(i).toString());
                    // a web entry opens one of the catalogue's pages; the audio-book entry (type 101) the 电台 tab's audio-book product
                    if (e.has("page")) {
                        e.put("url", call.server.baseUrl() + "/h5/" + e.remove("page"));
                    }
                    if (e.optInt("type") == 101) {
                        e.put("productId", media().getJSONObject("soundConfig").getString("o2tingProductId"));
                    }
                    data.put(e);
                }
            } else if (name.equals("zhiranVideo")) {
                name = "zhiRanVideo";
                data = zhiranVideos(call, 1, count);
            } else if (name.equals("selectedalbum")) {
                name = "selectedAlbum";
                JSONArray all = call.state().section("albums");
                for (int i = 0; i < all.length() && data.length() < count; i++) {
                    JSONObject a = all.getJSONObject(i);
                    data.put(new JSONObject().put("resid", a.getLong("resId")).put("name", a.getString("resName"))
                            .put("singer_name", a.optString("singer")).put("public_time", a.optString("publishTime")));
                }
            } else {
                continue;
            }
            JSONObject section = new JSONObject().put("data", data).put("title", title(call, name));
            if (name.equals("ringToneArea")) {
                // the DIY slot: shown when the catalogue switches it on, with its title
                JSONObject diy = call.state().catalogue.optJSONObject("ringToneArea");
                section.put("diySwitch", diy == null ? "0" : diy.optString("diySwitch", "0")).put("diyTitle", diy == null ? "" : diy.optString("diyTitle"));
            }
            answer.put(name, section);
        }
        return answer;
    }

    /** A page of the catalogue's video courses ("zhiranVideos"), each with its web page (/zhiran/ID) and its lessons' count. */
    static JSONArray zhiranVideos(Call call, int page, int size) throws Exception {
        JSONArray all = call.state().section("zhiranVideos");
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
            JSONObject c = all.getJSONObject(i);
            data.put(new JSONObject().put("resId", c.getLong("resId")).put("resName", c.getString("resName")).put("details", c.optString("details"))
                    .put("itemCount", c.getJSONArray("lessons").length()).put("learnCount", c.optInt("learnCount"))
                    .put("url", call.server.baseUrl() + "/zhiran/" + c.getLong("resId")));
        }
        return data;
    }

    /** A page (pageNum, pageSize) of the video courses, for 知然视频's 更多. */
    static JSONObject zhiranVideoList(Call call) throws Exception {
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int size = (int) Math.max(1, call.num("pageSize", 20));
        int total = call.state().section("zhiranVideos").length();
        return new JSONObject().put("pageNum", page).put("maxRows", size).put("totalRows", total).put("totalPage", (total + size - 1) / size)
                .put("zhiRanVideoBeans", zhiranVideos(call, page, size));
    }

    /** The catalogue's radios grouped by their tag_type_name. */
    static JSONObject radioTags(Call call) throws Exception {
        java.util.Map<String, JSONArray> groups = new java.util.LinkedHashMap<>();
        JSONArray radios = call.state().section("radios");
        for (int i = 0; i < radios.length(); i++) {
            JSONObject r = radios.getJSONObject(i);
            JSONArray tags = groups.computeIfAbsent(r.optString("tag_type_name"), k -> new JSONArray());
            tags.put(new JSONObject().put("tag_id", String.valueOf(r.getLong("resId"))).put("resid", String.valueOf(r.getLong("resId")))
                    .put("tag_name", r.getString("resName")).put("quantity", String.valueOf(r.getJSONArray("songs").length()))
                    .put("listen_count", String.valueOf(call.state().list("plays:" + r.getLong("resId")).size())));
        }
        JSONArray data = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> e : groups.entrySet()) {
            data.put(new JSONObject().put("tag_type_name", e.getKey()).put("tag", e.getValue()));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("data", data);
    }

    /** A page of a radio's songs (tag_id is the radio's id). */
    static JSONObject radioSongs(Call call) throws Exception {
        JSONObject radio = call.state().find("radios", "resId", call.need("tag_id"));
        if (radio == null) {
            throw new Call.Failure("-1", "电台不存在");
        }
        JSONArray ids = radio.getJSONArray("songs");
        List<JSONObject> plays = call.state().list("plays:" + radio.getLong("resId"));
        synchronized (plays) {
            plays.add(new JSONObject());
        }
        JSONObject answer = new JSONObject();
        // the radio's own path when the request names none (drive mode's radio)
        String parentPath = call.str("parentPath", "");
        answer.put("parentPath", parentPath.isEmpty() ? "radio_" + radio.getLong("resId") : parentPath);
        answer.put("totalCount", ids.length());
        answer.put("songlist", songList(call, ids, (int) Math.max(1, call.num("page", 1)), (int) Math.max(1, call.num("size", 30))));
        return answer;
    }

    /** The rankings, each with its top three songs. */
    static JSONObject rankings(Call call) throws Exception {
        JSONArray all = call.state().section("rankings");
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = new JSONObject(all.getJSONObject(i).toString());
            JSONArray top = new JSONArray();
            JSONArray ranked = ranked(call, r.getString("order"));
            for (int j = 0; j < ranked.length() && j < 3; j++) {
                JSONObject song = ranked.getJSONObject(j);
                top.put(new JSONObject().put("song_id", song.getLong("resId")).put("song_name", song.getString("resName"))
                        .put("singer_name", song.optString("singer")));
            }
            r.remove("order");
            r.put("songlist", top);
            data.put(r);
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("data", data);
    }

    /** A page of a ranking's songs, most listened (or most collected) first. */
    static JSONObject rankingSongs(Call call) throws Exception {
        JSONObject ranking = call.state().find("rankings", "resid", call.num("resid", 0));
        if (ranking == null) {
            throw new Call.Failure("-1", "榜单不存在");
        }
        JSONArray ranked = ranked(call, ranking.getString("order"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < ranked.length(); i++) {
            ids.put(ranked.getJSONObject(i).getLong("resId"));
        }
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("songlist", songList(call, ids, (int) Math.max(1, call.num("page", 1)), (int) Math.max(1, call.num("size", 30))));
        return answer;
    }

    /** The catalogue's songs, highest value of the field first. */
    static JSONArray ranked(Call call, String field) throws Exception {
        JSONArray all = call.state().section("songs");
        JSONObject[] songs = new JSONObject[all.length()];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = all.getJSONObject(i);
        }
        java.util.Arrays.sort(songs, (a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
        return new JSONArray(java.util.Arrays.asList(songs));
    }

    /** type: 1 songs, 2 singers, 3 albums, 4 lyrics, 5 song lists, 6 MVs, 7 rings, 0 or other: songs. */
    static JSONObject search(Call call) throws Exception {
        String key = call.need("key").toLowerCase();
        int type = (int) call.num("type", 1);
        String section = type == 2 ? "singers" : type == 3 ? "albums" : type == 5 ? "playlists" : type == 7 ? "rings" : "songs";
        JSONArray all = type == 6 ? mvs() : call.state().section(section);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject res = all.getJSONObject(i);
            String text = res.optString("resName") + " " + res.optString("singer");
            String lines = null;
            if (type == 4) {
                lines = lyricLines(res.optString("lyric"), key);
            }
            if (type == 4 ? lines != null : text.toLowerCase().contains(key)) {
                JSONObject row = new JSONObject(res.toString());
                row.remove("audio");
                row.remove("songs");
                if (lines != null) {
                    row.put("lyric", lines);
                }
                if (type == 7) {
                    row.put("resType", 5); // the ring tab lists its rings as audio rings (Ring)
                }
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

    /**
     * The MVs of the media part's data (stubs/server/media/media.json, its "mvCharts", each MV
     * once) as the MV results read them: rows of resType 6 whose flag says they have an MV.
     */
    static JSONArray mvs() throws Exception {
        JSONArray charts = media().getJSONArray("mvCharts");
        java.util.Map<Long, JSONObject> mvs = new java.util.LinkedHashMap<>();
        for (int i = 0; i < charts.length(); i++) {
            JSONObject mv = charts.getJSONObject(i);
            mvs.putIfAbsent(mv.getLong("resId"), new JSONObject().put("resId", mv.getLong("resId")).put("resType", 6)
                    .put("parentId", mv.getLong("catalogId")).put("resName", mv.getString("title"))
                    .put("singer", mv.optString("singer_name")).put("flag", new JSONObject().put("mvFlag", 1)));
        }
        return new JSONArray(mvs.values());
    }

    /** The media part's data (stubs/server/media/media.json). */
    static JSONObject media() throws Exception {
        InputStream in = AppServer.class.getResourceAsStream("media/media.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/media/media.json"));
        }
        try (InputStream input = in) {
            return new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * A lyric's match as the lyric results show it: from the first line holding the key (spaces
     * not counted), at most three lines without their time tags, joined by ";"; null if none holds it.
     */
    static String lyricLines(String lyric, String key) {
        String[] lines = lyric.replaceAll("\\[[^\\]]*\\]", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].toLowerCase().replace(" ", "").contains(key.replace(" ", ""))) {
                return String.join(";", java.util.Arrays.copyOfRange(lines, i, Math.min(lines.length, i + 3)));
            }
        }
        return null;
    }

    static JSONObject hotWords(Call call) throws Exception {
        JSONArray all = hotWordList(call, call.str("keyword", "").toLowerCase());
        int rows = (int) Math.max(1, call.num("maxRows", 10));
        JSONArray words = new JSONArray();
        for (int i = 0; i < all.length() && i < rows; i++) {
            words.put(all.get(i));
        }
        return new JSONObject().put("result", words);
    }

    /** The songs' names starting with the prefix, most listened first. */
    static JSONArray hotWordList(Call call, String prefix) throws Exception {
        JSONArray songs = call.state().section("songs");
        JSONObject[] sorted = new JSONObject[songs.length()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = songs.getJSONObject(i);
        }
        java.util.Arrays.sort(sorted, (a, b) -> Long.compare(b.optLong("listenCount"), a.optLong("listenCount")));
        JSONArray words = new JSONArray();
        for (JSONObject song : sorted) {
            if (song.getString("resName").toLowerCase().startsWith(prefix)) {
                words.put(song.getString("resName"));
            }
        }
        return words;
    }

    /** A page of hot search words: the most listened songs' names, each searched when tapped. */
    static JSONObject searchKeys(Call call) throws Exception {
        JSONArray words = hotWordList(call, "");
        int rows = (int) Math.max(1, call.num("maxRows", 10));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < words.length() && i < page * rows; i++) {
            list.put(new JSONObject().put("jumpType", 1).put("name", words.getString(i)).put("param", words.getString(i)));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "")).put("pageNum", page)
                .put("totalPage", (words.length() + rows - 1) / rows).put("searchKindList", list);
    }

    /** The wish lines CommendOrPresent offers: the catalogue's "presentWishes" of the type (1: a present). */
    static JSONObject wishes(Call call) throws Exception {
        JSONObject all = call.state().catalogue.optJSONObject("presentWishes");
        JSONArray list = all == null ? null : all.optJSONArray(String.valueOf(call.num("type", 1)));
        return new JSONObject().put("result", list == null ? new JSONArray() : list);
    }

    /** A resource's comments, newest first, or (commentType "hot") the liked ones, most liked first: page pageNum of maxRows. */
    static JSONObject comments(Call call) throws Exception {
        List<JSONObject> all = call.state().list("comments:" + call.num("resId", 0));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        synchronized (all) {
            List<JSONObject> shown = new java.util.ArrayList<>(all);
            java.util.Collections.reverse(shown);
            if ("hot".equals(call.str("commentType", ""))) {
                shown.removeIf(c -> c.optInt("commentUpCount") == 0);
                shown.sort((a, b) -> b.optInt("commentUpCount") - a.optInt("commentUpCount"));
            }
            String viewer = call.session == null || call.session.user == null ? "" : String.valueOf(call.session.user.optLong("loginAccountId"));
            for (int i = (page - 1) * rows; i < shown.size() && list.length() < rows; i++) {
                // canUp is the viewer's: 0 once they liked it
                JSONArray likers = shown.get(i).optJSONArray("likers");
                list.put(new JSONObject(shown.get(i).toString()).put("canUp", likers != null && likers.toString().contains("\"" + viewer + "\"") ? 0 : 1));
            }
            JSONObject answer = new JSONObject();
            answer.put("totalRows", shown.size());
            answer.put("totalPage", (shown.size() + rows - 1) / rows);
            answer.put("pageNum", page);
            answer.put("list", list);
            return answer;
        }
    }

    static JSONObject commentCount(Call call) throws Exception {
        return new JSONObject().put("totalRows", call.state().list("comments:" + call.num("resId", 0)).size());
    }

    /** The comments screen's head: a song's, album's or song list's name, its singer (a list's creator) and comment count. */
    static JSONObject commentHeader(Call call) throws Exception {
        long resId = call.num("resId", 0);
        JSONObject res = MyMusicCommands.resource(call, resId, call.num("resType", 5));
        if (res == null) {
            throw new Call.Failure("-1", "资源不存在");
        }
        return new JSONObject().put("resName", res.optString("resName"))
                .put("singer", res.has("singer") ? res.optString("singer") : res.optString("creator"))
                .put("commentCount", call.state().list("comments:" + resId).size());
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
        comment.put("memberId", String.valueOf(user.optLong("loginAccountId")));
        comment.put("user", user.optString("nickName"));
        comment.put("content", content);
        comment.put("createdDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        comment.put("commentUpCount", 0);
        comment.put("canReply", 1);
        List<JSONObject> all = call.state().list("comments:" + resId);
        synchronized (all) {
            all.add(comment);
        }
        return new JSONObject().put("id", comment.getLong("id"));
    }

    /** A signed-in user's like of a comment: counted once per user. */
    static JSONObject upComment(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = call.state().list("comments:" + call.num("resId", 0));
        synchronized (all) {
            for (JSONObject comment : all) {
                if (comment.getLong("id") == call.num("commentId", -1)) {
                    JSONArray likers = comment.optJSONArray("likers");
                    if (likers == null) {
                        likers = new JSONArray();
                        comment.put("likers", likers);
                    }
                    if (likers.toString().contains("\"" + user.optLong("loginAccountId") + "\"")) {
                        throw new Call.Failure("-1", "您已经顶过了");
                    }
                    likers.put(String.valueOf(user.optLong("loginAccountId")));
                    comment.put("commentUpCount", likers.length());
                    if (comment.optLong("loginAccountId") != user.optLong("loginAccountId")) {
                        // the comment's author is told of the like (type 2), unread
                        List<JSONObject> notices = call.state().list("commentNotices:" + comment.optLong("loginAccountId"));
                        synchronized (notices) {
                            notices.add(0, new JSONObject().put("type", 2).put("unread", 1).put("uniqueId", call.state().nextId())
                                    .put("resId", comment.optLong("resid")).put("resType", comment.optLong("restype"))
                                    .put("parentId", comment.getLong("id")).put("content", comment.optString("content"))
                                    .put("memberId", String.valueOf(user.optLong("loginAccountId"))).put("nickName", user.optString("nickName"))
                                    .put("headImage", user.optString("headImage"))
                                    .put("parent", new JSONArray().put(new JSONObject().put("content", comment.optString("content"))))
                                    .put("createdTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                        }
                    }
                    return new JSONObject().put("commentUpCount", likers.length());
                }
            }
        }
        throw new Call.Failure("-1", "评论不存在");
    }

    /** The signed-in user's notices of likes of their comments, newest first: page pageNum (from 1) of maxRows, with the unread count. */
    static JSONObject commentNotices(Call call) throws Exception {
        List<JSONObject> notices = call.state().list("commentNotices:" + call.user().optLong("loginAccountId"));
        synchronized (notices) {
            int rows = (int) Math.max(1, call.num("maxRows", 20));
            int page = (int) Math.max(1, call.num("pageNum", 1));
            JSONArray list = new JSONArray();
            int unread = 0;
            for (int i = 0; i < notices.size(); i++) {
                unread += notices.get(i).optInt("unread");
                if (i >= (page - 1) * rows && i < page * rows) {
                    list.put(notices.get(i));
                }
            }
            return new JSONObject().put("list", list).put("pageNum", page).put("totalRows", notices.size())
                    .put("totalPage", (notices.size() + rows - 1) / rows).put("unreadCount", unread);
        }
    }

    /** update_read_notify: the notices named in uniqueIds ("id_id_…") are read. */
    static JSONObject readCommentNotices(Call call) throws Exception {
        List<String> ids = java.util.Arrays.asList(call.need("uniqueIds").split("_"));
        List<JSONObject> notices = call.state().list("commentNotices:" + call.user().optLong("loginAccountId"));
        synchronized (notices) {
            for (JSONObject notice : notices) {
                if (ids.contains(String.valueOf(notice.optLong("uniqueId")))) {
                    notice.put("unread", 0);
                }
            }
        }
        return new JSONObject();
    }
}
