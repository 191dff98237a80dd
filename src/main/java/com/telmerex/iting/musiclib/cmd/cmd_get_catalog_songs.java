/*
 * Defines the "get_catalog_songs" command: Request carries a catalog id and paging, and
 * Response.fromJSON turns the reply's "songlist" array into MySong objects. The reply's parentPath
 * is read first and copied onto each song. Each readable entry then gets its song fields and one
 * QQlist per item in "qqInfo.qq_url_list". Unlike the album and new-song replies, the QQlist
 * bitrate is not read here.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_get_catalog_songs {
    public static final String cmdId = "get_catalog_songs";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * catalogId is a long that defaults to 0, and page 0 with size 20 are sent unless changed.
         */
        public long catalogId = 0L;
        public int page = 0;
        public int size = 20;
        public String parentPath = "";
    }

    public static class Response extends ResponseHeader implements JSONAble {

        public ArrayList<MySong> songs;
        /**
         * Starts as an empty string, so it is non-null even when fromJSON returns early on a null
         * reply.
         */
        public String parentPath = "";

        @Override
        public JSONObject toJSON(JSONObject json) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject json) {
            if (json == null) {
                return;
            }
            // This must run before the song loop, because each song copies this value into its own
            // parentPath.
            parentPath = JSONUtil.getString(json, "parentPath", "");
            super.headerFromJSON(json);
            // The list is created before the "songlist" check, so a reply without that array ends
            // with an empty list. A null reply leaves songs null.
            songs = new ArrayList<>();
            JSONArray songlist = JSONUtil.getJSONArray(json, "songlist");
            if (songlist == null) {
                return;
            }
            for (int i = 0; i < songlist.length(); i++) {
                JSONObject jsonobject = null;
                try {
                    // An entry that is not an object leaves jsonobject null, and the check below
                    // drops it.
                    jsonobject = songlist.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonobject != null) {
                    MySong song = new MySong();
                    // Every song gets resType 5, and resId and song_id are both read from
                    // "song_id".
                    song.resType = 5;
                    song.overdueFlag=JSONUtil.getInt(jsonobject,"overdueFlag",0);
                    song.resId = JSONUtil.getInt(jsonobject, "song_id", 0);
                    song.song_id = JSONUtil.getInt(jsonobject, "song_id", 0);
                    song.song_name = JSONUtil.getString(jsonobject, "song_name", "");
                    song.favorite_count = JSONUtil.getInt(jsonobject, "favorite_count", 0);
                    song.singer_id = JSONUtil.getInt(jsonobject, "singer_id", 0);
                    song.singer_name = JSONUtil.getString(jsonobject, "singer_name", "");
                    song.mv_tag = JSONUtil.getInt(jsonobject, "mv_tag", 0);
                    song.hq_tag = JSONUtil.getInt(jsonobject, "hq_tag", 0);
                    song.sq_tag = JSONUtil.getInt(jsonobject, "sq_tag", 0);
                    song.crFlag = JSONUtil.getInt(jsonobject, "crFlag", 0);
                    song.surpass_tag = JSONUtil.getInt(jsonobject, "surpass_tag", 0);
                    song.subscribe_tag = JSONUtil.getInt(jsonobject, "subscribe_tag", 0);
                    song.mv_url = JSONUtil.getString(jsonobject, "mv_url", "");
                    song.listen_subscribe_tag = JSONUtil.getInt(jsonobject, "listen_subscribe_tag", 0);
                    // Each song carries the reply-level path, so all songs from one reply share
                    // the same value.
                    song.parentPath = parentPath;
                    song.singer_pic_url=JSONUtil.getString(jsonobject, "singer_pic_url", "");



                    JSONObject qqInfoJson = JSONUtil.getJSONObject(jsonobject, "qqInfo");
                    // A song without "qqInfo" or "qq_url_list" gets no quality entries.
                    JSONArray qqjlist =JSONUtil.getJSONArray(qqInfoJson, "qq_url_list");
                    for (int j = 0; j < qqjlist.length(); j++) {
                        try {
                            // This overwrites the outer song object. An entry that fails to parse
                            // is skipped.
                            jsonobject = qqjlist.getJSONObject(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // Only type, type_des, url and size are copied here; the entry's bitrate
                        // is not read.
                        QQlist qQlist =new QQlist();
                        qQlist.type=JSONUtil.getInt(jsonobject, "type", 0);
                        qQlist.type_des= JSONUtil.getString(jsonobject, "type_des", "");
                        qQlist.url= JSONUtil.getString(jsonobject, "url", "");
                        qQlist.size= JSONUtil.getString(jsonobject, "size", "");
                        song.m_qqlist.add(qQlist);
                    }







                    songs.add(song);
                }
            }
        }

    }

}
