/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the library part's command for favourite music videos. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;

/**
 * The signed-in user's favourite music videos (the short videos the 我的 tab keeps beside the
 * favourite songs): the favourites ("favourites:" + loginAccountId, newest first) that name one of
 * the catalogue's "musicVideos", page pageNum (from 1) of maxRows (0: all). The catalogue holds
 * no music videos yet, so the list is empty until it does.
 */
class MusicVideoCommands {

    static void register(AppServer server) {
        server.command("get_favorite_music_video_list", MusicVideoCommands::favourites);
    }

    static JSONObject favourites(Call call) throws Exception {
        List<JSONObject> favourites = call.state().list("favourites:" + call.user().getLong("loginAccountId"));
        JSONArray found = new JSONArray();
        synchronized (favourites) {
            for (JSONObject f : favourites) {
                JSONObject video = call.state().find("musicVideos", "videoId", f.optLong("resId"));
                if (video != null) {
                    found.put(video);
                }
            }
        }
        int rows = (int) call.num("maxRows", 0);
        rows = rows <= 0 ? Math.max(1, found.length()) : rows;
        int from = ((int) Math.max(1, call.num("pageNum", 1)) - 1) * rows;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(found.length(), from + rows); i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("totalRows", found.length()).put("musicVideoList", list);
    }
}
