/*
 * Defines the request and response for the "get_album_songs" command. Request holds the album id
 * and paging values to send. Response.fromJSON reads the shared header first, then the album-level
 * counts and text, then walks the "songlist" array. It builds one MySong per readable entry and
 * attaches a QQlist for each item in that entry's "qqInfo.qq_url_list". Each command instance owns
 * one Request and one Response, both created with it.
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

public class cmd_get_album_songs {
    /**
     * Static, so the command name can be read without building an instance.
     */
    public static final String cmdId = "get_album_songs";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resid = 0L;
        public int page = 0;
        /**
         * Unless changed, a request asks for page 0 with 20 items per page.
         */
        public int size = 20;
        public String parentPath = "";
    }

    public static class Response extends ResponseHeader implements JSONAble {

        public int favorite_count;
        public int comment_count;
        public int listen_count;
        public String title;
        public String pic_url;
        public String desc;
        public String public_time;

        public ArrayList<MySong> songs;
        public JSONObject jsobject;
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject json) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject json) {
            // A null reply returns before any field is set, so songs stays null in that case.
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            parentPath = JSONUtil.getString(json, "parentPath", "");
            favorite_count = JSONUtil.getInt(json, "favorite_count", 0);
            comment_count = JSONUtil.getInt(json, "comment_count", 0);
            listen_count = JSONUtil.getInt(json, "listen_count", 0);
            title = JSONUtil.getString(json, "title", "");
            pic_url = JSONUtil.getString(json, "pic_url", "");
            desc = JSONUtil.getString(json, "desc", "");
            public_time = JSONUtil.getString(json, "public_time", "");

            // The whole reply stays reachable through jsobject, including keys that are not copied
            // into fields.
            jsobject = json;
            // The list is created before the "songlist" check, so a reply without that array
            // yields an empty list rather than null.
            songs = new ArrayList<>();
            JSONArray songlist = JSONUtil.getJSONArray(json, "songlist");
            if (songlist == null) {
                return;
            }
            for (int i = 0; i < songlist.length(); i++) {
                // An entry that is not an object leaves jsonobject null and is dropped by the
                // check below. For example, a songlist of 5 entries with one bad entry yields 4
                // songs.
                JSONObject jsonobject = null;
                try {
                    jsonobject = songlist.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonobject != null) {
                    MySong song = new MySong();
                    // Every song built here gets resType 5, and resId and song_id are both read
                    // from the same "song_id" key.
                    song.resType = 5;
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
                    song.overdueFlag=JSONUtil.getInt(jsonobject,"overdueFlag",0);

                    JSONObject qqInfoJson = JSONUtil.getJSONObject(jsonobject, "qqInfo");
                    // qqjlist is empty for a song without "qqInfo" or "qq_url_list"; such a
                    // song is kept with no qq entries.
                    JSONArray qqjlist =JSONUtil.getJSONArray(qqInfoJson, "qq_url_list");
                    for (int j = 0; j < qqjlist.length(); j++) {
                        try {
                            // This reuses jsonobject. An entry that fails to parse is skipped.
                            jsonobject = qqjlist.getJSONObject(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        QQlist qQlist =new QQlist();
                        qQlist.type=JSONUtil.getInt(jsonobject, "type", 0);
                        qQlist.type_des= JSONUtil.getString(jsonobject, "type_des", "");
                        qQlist.url= JSONUtil.getString(jsonobject, "url", "");
                        qQlist.size= JSONUtil.getString(jsonobject, "size", "");
                        qQlist.bitrate= JSONUtil.getInt(jsonobject, "bitrate", 0);
                        song.m_qqlist.add(qQlist);
                    }

                    // The song is added only after all its qq entries are attached. Songs keep the
                    // order of the readable entries in songlist.
                    songs.add(song);
                }
            }


        }

    }

}
