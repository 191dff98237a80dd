/*
 * Describes the match_external_create_playlist command: a Request carrying a url plus a parent
 * path and id, and a Response that turns the reply JSON into playlist counts, a name and a list of
 * MySong objects. Both holders are created along with the command object, so callers fill request
 * fields and later pass the reply object to response.fromJSON. Parsing walks the top-level
 * "songList" array and, for each song, its nested "qqInfo.qq_url_list" entries, which become
 * QQlist items on that song.
 */
package com.telmerex.iting.musiclib.cmd;

import android.text.TextUtils;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdMatchExternalPlaylist {
    public static final String cmdId = "match_external_create_playlist";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String url;
        public String parentPath;
        public long parentId;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public int orignalListSize;
        public int resultListSize;
        public String playlistName;
        public List<MySong> songlist;
        /**
         * Keeps the whole reply object as received, so keys not copied into fields of this class
         * can still be read from it.
         */
        public JSONObject jsobject;
        @Override
        public JSONObject toJSON(JSONObject decorated) {
            return null;
        }
        @Override
        public void fromJSON(JSONObject json) {
            // A null reply leaves every field untouched, including any values from an earlier
            // call.
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            jsobject = json;
            orignalListSize = JSONUtil.getInt(json, "orignalListSize", 0);
            resultListSize = JSONUtil.getInt(json, "resultListSize", 0);
            playlistName = JSONUtil.getString(json, "playlistName", "");
            // TextUtils.isEmpty is true for both null and "", so the "message" key is used
            // whenever header parsing left resInfo without text.
            if (TextUtils.isEmpty(resInfo)) {
                resInfo = JSONUtil.getString(json, "message", "");
            }
            List<MySong> list = null;
            JSONArray jsonArray = JSONUtil.getJSONArray(json, "songList");
            if (jsonArray != null) {
                list = new ArrayList<MySong>();
                // songlist is assigned before the loop fills it; it is not assigned at all when
                // "songList" is absent, and becomes an empty list when the array is present but
                // empty.
                songlist = list;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An element that cannot be read as a JSON object leaves jsonObject null and
                    // is dropped, so songlist can be shorter than the array.
                    if (jsonObject != null) {
                        MySong mysong = new MySong();
                        // Both resId and song_id come from the same "id" key, unlike the other
                        // song parsers here, which read "song_id".
                        mysong.resId = JSONUtil.getInt(jsonObject, "id", 0);
                        mysong.song_id = JSONUtil.getInt(jsonObject, "id", 0);
                        mysong.song_name = JSONUtil.getString(jsonObject, "name", "");
                        // Every song from this reply gets resType 5, whatever its JSON holds.
                        mysong.resType = 5;
                        mysong.favorite_count = JSONUtil.getInt(jsonObject, "favorite_count", 0);
                        mysong.mv_tag = JSONUtil.getInt(jsonObject, "mv_tag", 0);
                        mysong.hq_tag = JSONUtil.getInt(jsonObject, "hq_tag", 0);
                        mysong.sq_tag = JSONUtil.getInt(jsonObject, "sq_tag", 0);
                        mysong.crFlag = JSONUtil.getInt(jsonObject, "crFlag", 0);
                        mysong.surpass_tag = JSONUtil.getInt(jsonObject, "surpass_tag", 0);
                        mysong.subscribe_tag = JSONUtil.getInt(jsonObject, "subscribe_tag", 0);
                        mysong.singer_id = JSONUtil.getInt(jsonObject, "singer_id", 0);
                        mysong.singer_name = JSONUtil.getString(jsonObject, "singer_name", "");
                        mysong.mv_url = JSONUtil.getString(jsonObject, "mv_url", "");
                        mysong.listen_subscribe_tag = JSONUtil.getInt(jsonObject, "listen_subscribe_tag", 0);
                        mysong.overdueFlag = JSONUtil.getInt(jsonObject, "overdueFlag", 0);
                        mysong.popular = JSONUtil.getString(jsonObject, "popular", "");  //热度值
                        // If "qqInfo" or its "qq_url_list" is missing, this yields an empty array,
                        // and the loop below is skipped.
                        JSONArray qq_url_list = JSONUtil.getJSONArray(JSONUtil.getJSONObject(jsonObject, "qqInfo"), "qq_url_list");

                        // qq_url_list
                        for (int j = 0; j < qq_url_list.length(); j++) {
                            try {
                                // jsonObject is reused for each URL entry; an entry that fails to
                                // parse is skipped.
                                jsonObject = qq_url_list.getJSONObject(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            QQlist mqqlist = new QQlist();
                            mqqlist.type = JSONUtil.getInt(jsonObject, "type", 0);
                            mqqlist.type_des = JSONUtil.getString(jsonObject, "type_des", "");
                            mqqlist.url = JSONUtil.getString(jsonObject, "url", "");
                            mqqlist.size = JSONUtil.getString(jsonObject, "size", "");
                            mqqlist.bitrate = JSONUtil.getInt(jsonObject, "bitrate", 0);
                            mysong.m_qqlist.add(mqqlist);
                        }

                        // A song is added only after its URL loop, so each MySong in the list
                        // already holds its full m_qqlist.
                        list.add(mysong);
                    }
                }
            }
        }
    }
}
