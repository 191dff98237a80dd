/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the player part sends. */
package server.player;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.account.AccountCommands;
import server.account.PurchaseCommands;

/**
 * The player part's commands, over the catalogue's songs: get_ring (a song's details, the
 * address of its audio and its rings; a ring's id answers the ring), get_lyric (by song id, else
 * by name), res_play_notify (counts a play),
 * get_privatefm_songs (a page of the songs not in the listened ids, nor deleted) and
 * get_privatefm_notify (records like, play, skip, delete or un-like of a song),
 * get_car_radio_list (the radios marked "car", for drive mode) and delete_my_listen_song /
 * batch_delete_my_listen_song (the songs leave the caller's listened songs, which each
 * res_play_notify adds to), get_similarity_songs (the catalogue's other songs of the song's singer
 * or album), send_song_error_info (keeps a song's error report), get_lyric_image (a song's lyric
 * and lyric picture, /lyricpic/ID.png, by name and singer) and upgrade_tone_quality (the songs'
 * qualities of 320 and above, as download actions).
 */
public class PlayerCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("get_ring", PlayerCommands::getRing);
        server.command("get_lyric", PlayerCommands::getLyric);
        server.command("res_play_notify", PlayerCommands::resPlayNotify);
        server.command("get_privatefm_songs", PlayerCommands::getPrivateFmSongs);
        server.command("get_privatefm_notify", PlayerCommands::privateFmNotify);
        server.command("get_car_radio_list", PlayerCommands::carRadioList);
        server.command("delete_my_listen_song", PlayerCommands::deleteListened);
        server.command("batch_delete_my_listen_song", PlayerCommands::deleteListened);
        server.command("get_similarity_songs", PlayerCommands::similarSongs);
        server.command("send_song_error_info", PlayerCommands::songError);
        server.command("get_lyric_image", PlayerCommands::lyricImage);
        server.command("upgrade_tone_quality", PlayerCommands::upgradeQuality);
        server.context("/lyricpic/", ex -> {
            byte[] png = new byte[0];
            try {
                if (server.state().find("songs", "resId", ex.getRequestURI().getPath().replaceAll(".*/|\\.png$", "")) != null) {
                    png = PurchaseCommands.picture(300, 300, 0x4A90E2);
                }
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            AppServer.send(ex, png.length == 0 ? 404 : 200, "image/png", png);
        });
    }

    /** The catalogue's other songs of the song's singer or album, each tagged HQ / SQ by its qualities. */
    static JSONObject similarSongs(Call call) throws Exception {
        JSONObject song = song(call, call.num("resId", 0));
        JSONArray list = new JSONArray();
        JSONArray songs = call.state().section("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject s = songs.getJSONObject(i);
            if (s.getLong("resId") != song.getLong("resId") && (s.optLong("singerId") == song.optLong("singerId")
                    || s.optLong("albumId") == song.optLong("albumId"))) {
                // songListItem marks SQ (a 无损 quality); a lower better quality (192) marks HQ
                JSONObject item = songListItem(call, s);
                for (int q = 0; s.has("qualities") && q < s.getJSONArray("qualities").length(); q++) {
                    if (s.getJSONArray("qualities").getJSONObject(q).getInt("bit") < 640) {
                        item.put("hq_tag", 1);
                    }
                }
                list.put(item);
            }
        }
        return new JSONObject().put("songlist", list).put("parentPath", call.str("parentPath", ""));
    }

    /**
     * A song's error report, kept: the player's 报错 (errorType 1-6, a catalogue song) and the
     * karaoke preview's 反馈 (11-13, an accompaniment). A wrong one answers "1", whose text the
     * player shows.
     */
    static JSONObject songError(Call call) throws Exception {
        String type = call.str("errorType", "");
        if (!type.matches("[1-6]|1[1-3]")) {
            throw new Call.Failure("1", "请选择报错类型");
        }
        if (type.length() == 1 && call.state().find("songs", "resId", call.num("resId", 0)) == null) {
            throw new Call.Failure("1", "歌曲不存在");
        }
        List<JSONObject> reports = call.state().list("songErrors");
        synchronized (reports) {
            reports.add(new JSONObject().put("resId", call.num("resId", 0)).put("errorType", type)
                    .put("song", call.str("song", "")).put("singer", call.str("singer", ""))
                    .put("errorDesc", call.str("errorDesc", "")).put("clientId", call.str("clientId", "")));
        }
        return new JSONObject();
    }

    /** The lyric and lyric picture of the catalogue song of that name and singer; for any other song, neither. */
    static JSONObject lyricImage(Call call) throws Exception {
        JSONArray songs = call.state().section("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject s = songs.getJSONObject(i);
            if (s.getString("resName").equals(call.str("song_name", "")) && s.optString("singer").equals(call.str("singer_name", ""))) {
                return new JSONObject().put("lyric", s.optString("lyric"))
                        .put("image", call.server.baseUrl() + "/lyricpic/" + s.getLong("resId") + ".png");
            }
        }
        return new JSONObject().put("lyric", "").put("image", "");
    }

    /**
     * Of the songs resIds ("5,9,"; the app sends those whose file is under 320), each that the
     * catalogue has in a quality of 320 or more: its best quality as a download action
     * ("msg://" and the JSON the app reads). Those qualities are the members': none for anyone else.
     */
    static JSONObject upgradeQuality(Call call) throws Exception {
        JSONArray tones = new JSONArray();
        for (String id : call.str("resIds", "").split(",")) {
            JSONObject song = call.state().find("songs", "resId", id.trim());
            JSONObject best = null;
            for (int i = 0; song != null && song.has("qualities") && i < song.getJSONArray("qualities").length(); i++) {
                JSONObject q = song.getJSONArray("qualities").getJSONObject(i);
                if (q.getInt("bit") >= 320 && (best == null || q.getInt("bit") > best.getInt("bit"))) {
                    best = q;
                }
            }
            if (best != null && AccountCommands.member(call)) {
                JSONObject action = new JSONObject().put("url", call.server.fileUrl(best.getString("audio"))).put("bit", best.getInt("bit"))
                        .put("resId", song.getLong("resId")).put("resType", song.getInt("resType"))
                        .put("musicName", song.getString("resName")).put("artist", song.optString("singer"));
                tones.put(new JSONObject().put("resId", song.getLong("resId")).put("songName", song.getString("resName"))
                        .put("singerName", song.optString("singer")).put("url", "msg://" + action));
            }
        }
        return new JSONObject().put("toneList", tones);
    }

    static JSONObject song(Call call, long resId) throws Call.Failure {
        JSONObject song = call.state().find("songs", "resId", resId);
        if (song == null) {
            throw new Call.Failure("-1", "歌曲不存在");
        }
        return song;
    }

    /** One row of a "songlist", with its audio in qqInfo, as the list commands answer it. */
    public static JSONObject songListItem(Call call, JSONObject song) throws Exception {
        JSONObject item = new JSONObject();
        item.put("song_id", song.getLong("resId"));
        item.put("song_name", song.getString("resName"));
        item.put("singer_id", song.optLong("singerId"));
        item.put("singer_name", song.optString("singer"));
        item.put("favorite_count", song.optInt("faviorCount"));
        // a song with a 无损 quality is marked SQ (Song.sq_tag, which the app makes its flag's sqFlag)
        item.put("sq_tag", String.valueOf(song.opt("qualities")).contains("\"无损\"") ? 1 : 0);
        JSONObject quality = new JSONObject();
        quality.put("type", 2);
        quality.put("type_des", "标准");
        quality.put("url", call.server.fileUrl(song.getString("audio")));
        quality.put("bitrate", 128);
        JSONObject qqInfo = new JSONObject();
        qqInfo.put("qq_url_list", new JSONArray().put(quality));
        item.put("qqInfo", qqInfo);
        return item;
    }

    static JSONObject getRing(Call call) throws Exception {
        // a ring's id (the ring lists' rows) answers the ring, over the song it is cut from; a song's id the song
        JSONObject ring = call.state().find("rings", "resId", call.num("resId", 0));
        JSONObject song = song(call, ring != null ? ring.optLong("songId") : call.num("resId", 0));
        JSONObject res = ring != null ? ring : song;
        JSONObject answer = new JSONObject();
        answer.put("resId", res.getLong("resId"));
        answer.put("resType", res.getInt("resType"));
        answer.put("resName", res.getString("resName"));
        answer.put("songer", res.getString("resName"));
        answer.put("singger", res.optString("singer"));
        answer.put("singerId", song.optLong("singerId"));
        answer.put("album", song.optString("album"));
        answer.put("albumId", song.optLong("albumId"));
        answer.put("fullListUrl", call.server.fileUrl(song.getString("audio")));
        // kind 0 is the DIY cutter's download (DIY剪辑曲库): the song as MP3 (audio/songN.mp3, 20 s), which it saves and decodes as .mp3
        answer.put("fullDownloadUrl", call.server.fileUrl(call.num("kind", -1) == 0 ? song.getString("audio").replace(".wav", ".mp3") : song.getString("audio")));
        answer.put("fullListenPlayTime", song.optInt("playTime"));
        answer.put("lyric", song.optString("lyric"));
        // the song's picture area: one picture, whose address the catalogue leaves empty
        answer.put("pics", new JSONArray().put(new JSONObject().put("picUrl", song.optString("picUrl"))));
        // the ring itself, or the song's rings: their addresses (the ringtone that 设铃声 saves, the present page's 播放)
        JSONArray rings = new JSONArray();
        JSONArray all = call.state().section("rings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (ring != null ? r.getLong("resId") == ring.getLong("resId") : r.optLong("songId") == song.getLong("resId")) {
                rings.put(new JSONObject().put("ringId", r.getLong("resId")).put("ringName", r.getString("resName"))
                        .put("ringUrl", call.server.fileUrl(r.getString("audio"))));
            }
        }
        answer.put("rings", rings);
        answer.put("parentPath", call.str("parentPath", ""));
        return answer;
    }

    static JSONObject getLyric(Call call) throws Exception {
        JSONObject song = call.state().find("songs", "resId", call.num("song_id", 0));
        if (song == null) {
            song = call.state().find("songs", "resName", call.str("song_name", ""));
        }
        if (song == null || song.optString("lyric").isEmpty()) {
            throw new Call.Failure("-1", "暂无歌词");
        }
        JSONObject answer = new JSONObject();
        answer.put("lyric", song.getString("lyric"));
        answer.put("translateLyric", "");
        return answer;
    }

    static JSONObject resPlayNotify(Call call) throws Exception {
        long resId = call.num("resId", 0);
        song(call, resId);
        List<JSONObject> plays = call.state().list("plays:" + resId);
        synchronized (plays) {
            plays.add(new JSONObject().put("playTime", call.num("playTime", 0)));
        }
        List<JSONObject> listened = listened(call);
        synchronized (listened) {
            listened.removeIf(s -> s.optLong("resId") == resId);
            listened.add(new JSONObject().put("resId", resId));
        }
        return new JSONObject();
    }

    /** The songs the caller listened to: the signed-in user's, else the session's. */
    static List<JSONObject> listened(Call call) {
        String who = call.session == null ? "" : call.session.user != null
                ? "user" + call.session.user.optLong("loginAccountId") : "session" + call.session.sid;
        return call.state().list("listened:" + who);
    }

    /** resId (one) or resIds ("5,9"): each must be a song; they leave the caller's listened songs. */
    static JSONObject deleteListened(Call call) throws Exception {
        Set<Long> gone = new HashSet<>();
        for (String id : call.str("resIds", call.str("resId", "")).split(",")) {
            try {
                gone.add(song(call, Long.parseLong(id.trim())).getLong("resId"));
            } catch (NumberFormatException e) {
                throw new Call.Failure("-4", "resIds无效");
            }
        }
        List<JSONObject> listened = listened(call);
        synchronized (listened) {
            listened.removeIf(s -> gone.contains(s.optLong("resId")));
        }
        return new JSONObject();
    }

    /** action 1 like, 2 played to the end, 3 skip, 4 delete (not offered again), 5 un-like; kept per action. */
    static JSONObject privateFmNotify(Call call) throws Exception {
        long action = call.num("action", 0);
        if (action < 1 || action > 5) {
            throw new Call.Failure("-4", "action无效");
        }
        List<JSONObject> list = call.state().list("privatefm:" + action);
        synchronized (list) {
            list.add(new JSONObject().put("resid", call.num("resid", 0)).put("playtime", call.num("playtime", 0)));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", ""));
    }

    static JSONObject getPrivateFmSongs(Call call) throws Exception {
        Set<String> heard = new HashSet<>();
        for (String id : call.str("ids", "").split(",")) {
            heard.add(id.trim());
        }
        List<JSONObject> disliked = call.state().list("privatefm:4");
        synchronized (disliked) {
            for (JSONObject o : disliked) {
                heard.add(String.valueOf(o.optLong("resid")));
            }
        }
        int size = (int) Math.max(1, call.num("size", 10));
        List<JSONObject> offered = new ArrayList<>();
        JSONArray songs = call.state().section("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            if (!heard.contains(String.valueOf(song.getLong("resId")))) {
                offered.add(song);
            }
        }
        // page n (from 1) continues where page n-1 ended, round the songs on offer
        JSONArray list = new JSONArray();
        long start = Math.max(0, call.num("page", 1) - 1) * size;
        for (int i = 0; i < Math.min(size, offered.size()); i++) {
            JSONObject song = offered.get((int) ((start + i) % offered.size()));
            list.put(songListItem(call, song).put("content_id", song.getLong("resId")));
        }
        JSONObject answer = new JSONObject();
        answer.put("parentPath", call.str("parentPath", ""));
        answer.put("songlist", list);
        return answer;
    }

    /** The drive-mode radios: their tags, in a JSON string "carRadio" as the app parses it. */
    static JSONObject carRadioList(Call call) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray radios = call.state().section("radios");
        for (int i = 0; i < radios.length(); i++) {
            JSONObject radio = radios.getJSONObject(i);
            if (radio.optBoolean("car")) {
                data.put(new JSONObject().put("tag_id", String.valueOf(radio.getLong("resId")))
                        .put("tag_name", radio.getString("resName")));
            }
        }
        return new JSONObject().put("carRadio", new JSONObject().put("data", data).toString());
    }
}
