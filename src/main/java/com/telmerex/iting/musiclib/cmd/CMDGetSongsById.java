/*
 * Turns the get_songs_by_ids reply into a list of MySong objects. The caller fills request.ids,
 * and the JSON reply is handed to response.fromJSON. That method reads the shared header fields
 * first. It then walks the top-level "songlist" array, building one MySong per readable element
 * and attaching any entries found under qqInfo.qq_url_list. The raw root is kept in jsobject so
 * fields this parser does not map can still be read afterwards.
 */
package com.telmerex.iting.musiclib.cmd;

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

/**
 * File Name: CMDGetSongsById
 * Package Name: com.telmerex.iting.musiclib.cmd
 * <p/>
 * 根据Id获取Song.
 */
public class CMDGetSongsById {
    /**
     * Fixed command name shared by all instances; each CMDGetSongsById builds its own request and
     * response once, when the object is created.
     */
    public static final String cmdId = "get_songs_by_ids";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String ids;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public List<MySong> songlist;
        /**
         * Holds the root object passed to the most recent fromJSON call, including keys not copied
         * into songlist.
         */
        public JSONObject jsobject;
        @Override
        public JSONObject toJSON(JSONObject root) {
            // Always returns null, so anything serialising this response through JSONAble gets
            // null back.
            return null;
        }

        @Override
        public void fromJSON(JSONObject root) {
            // A null root returns before anything is set, so songlist keeps its old value, which
            // is null on a fresh Response.
            if(root == null) {
                return;
            }
            jsobject = root;
            super.headerFromJSON(root);
            // A fresh list is made on every call, so parsing twice replaces the songs rather than
            // appending. A reply with no "songlist" array leaves it empty rather than null.
            songlist = new ArrayList<MySong>();
            JSONArray songlistJson = JSONUtil.getJSONArray(root, "songlist");
            if (songlistJson != null) {
                int size = songlistJson.length();
                for (int i = 0; i < size; i++) {
                    // jsobj starts as null for each element. When getJSONObject throws, the trace
                    // is printed and the null check below skips that element. For example, [{...},
                    // "x", {...}] yields two songs.
                    JSONObject jsobj = null;
                    try {
                        jsobj = songlistJson.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsobj != null) {
                        MySong song = new MySong();
                        // resType is fixed at 5 for every song whatever the payload holds, and
                        // resId and song_id are both filled from the same "song_id" key.
                        song.resType = 5;
                        song.resId = JSONUtil.getInt(jsobj, "song_id", 0);
                        song.song_id = JSONUtil.getInt(jsobj, "song_id", 0);
                        song.song_name = JSONUtil.getString(jsobj, "song_name", "");
                        song.singer_pic_url = JSONUtil.getString(jsobj, "singer_pic_url", "");
                        song.favorite_count = JSONUtil.getInt(jsobj, "favorite_count", 0);//收藏数
                        song.singer_id = JSONUtil.getInt(jsobj, "singer_id", 0);
                        song.mv_url = JSONUtil.getString(jsobj, "mv_url", "");
                        song.mv_tag = JSONUtil.getInt(jsobj, "mv_tag", 0);//是否有Mv
                        song.hq_tag = JSONUtil.getInt(jsobj, "hq_tag", 0);
                        song.sq_tag = JSONUtil.getInt(jsobj, "sq_tag", 0);
                        song.crFlag = JSONUtil.getInt(jsobj, "crFlag", 0);
                        song.surpass_tag = JSONUtil.getInt(jsobj, "surpass_tag", 0);
                        song.singer_name = JSONUtil.getString(jsobj, "singer_name", "");
                        song.listen_subscribe_tag = JSONUtil.getInt(jsobj, "listen_subscribe_tag", 0);//是否订阅收听
                        song.accompanimentFlag = JSONUtil.getInt(jsobj, "accompanimentFlag", 0);//是否有伴奏
                        song.listenFlag = JSONUtil.getInt(jsobj, "listenFlag", 0);
                        song.advertiseFlag = JSONUtil.getInt(jsobj, "advertiseFlag", 0);
                        song.listenPriceFlag = JSONUtil.getInt(jsobj, "listenPriceFlag", 0);

                        // The QQlist entries are appended to song.m_qqlist without the list being
                        // created here, so this relies on a new MySong already holding one.
                        JSONObject qQInfoValue = JSONUtil.getJSONObject(jsobj, "qqInfo");
                        JSONArray qQInfoJson = JSONUtil.getJSONArray(qQInfoValue, "qq_url_list");
                        if(qQInfoJson != null) {
                            for (int j = 0; j < qQInfoJson.length(); j++) {
                                try {
                                    // This reuses jsobj; an element that cannot be read as an
                                    // object is logged and skipped, so no QQlist entry is built
                                    // for it.
                                    jsobj = qQInfoJson.getJSONObject(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                QQlist listen = new QQlist();
                                listen.type = JSONUtil.getInt(jsobj, "type", 0);
                                listen.type_des = JSONUtil.getString(jsobj, "type_des", "");
                                listen.url = JSONUtil.getString(jsobj, "url", "");
                                listen.size = JSONUtil.getString(jsobj, "size", "");
                                listen.bitrate = JSONUtil.getInt(jsobj, "bitrate", 0);
                                song.m_qqlist.add(listen);
                            }
                        }
                        // The song is added after its QQlist entries are attached. A song with no
                        // qqInfo is still added, with its list left as MySong created it.
                        songlist.add(song);
                    }
                }
            }
        }
    }
}
