/*
 * Defines the "get_privatefm_songs" command: Request carries an ids string, paging and a path, and
 * Response.fromJSON turns the reply's "songlist" array into MySong objects. Each readable entry
 * gets content_id and resId as longs, the remaining song fields, and one QQlist per item in
 * "qqInfo.qq_url_list". The response's parentPath is read but not copied onto the songs.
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

public class cmd_get_privatefm_songs {
    public static final String cmdId = "get_privatefm_songs";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String ids;
        /**
         * None of these fields has a default, so page and size go as 0 and ids and parentPath as
         * null unless the caller sets them.
         */
        public int page;
        public int size;
        public String parentPath;
    }


    public static class Response extends ResponseHeader implements JSONAble {

        /**
         * Declared as a List but filled with an ArrayList, and null until fromJSON reaches the
         * song list.
         */
        public List<MySong> songs;
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject json) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject json) {
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            parentPath=JSONUtil.getString(json, "parentPath", "");
            // The list is created before the "songlist" check, so a reply without that array gives
            // an empty list.
            songs = new ArrayList<>();
            JSONArray songlist = JSONUtil.getJSONArray(json, "songlist");
            if(songlist==null){
                return;
            }
            for (int i = 0; i < songlist.length(); i++) {
                JSONObject jsonobject = null;
                try {
                    // An entry that is not an object leaves jsonobject null and is skipped by the
                    // check below.
                    jsonobject = songlist.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonobject != null) {
                    MySong song = new MySong();
                    song.content_id = JSONUtil.getLong(jsonobject, "content_id", 0L);
                    // resId and song_id both read "song_id", resId as a long and song_id as an
                    // int.
                    song.resId = JSONUtil.getLong(jsonobject, "song_id", 0L);
                    song.resType = 5;
                    song.song_id = JSONUtil.getInt(jsonobject, "song_id", 0);
                    song.song_name = JSONUtil.getString(jsonobject, "song_name", "");
                    song.favorite_count = JSONUtil.getInt(jsonobject, "favorite_count", 0);
                    song.singer_id = JSONUtil.getInt(jsonobject, "singer_id", 0);
                    song.singer_name = JSONUtil.getString(jsonobject, "singer_name", "");
                    song.mv_tag = JSONUtil.getInt(jsonobject, "mv_tag", 0);
                    song.hq_tag = JSONUtil.getInt(jsonobject, "hq_tag", 0);
                    song.sq_tag = JSONUtil.getInt(jsonobject, "sq_tag", 0);
                    // Unlike the other song lists, subscribe_tag and overdueFlag are not read
                    // here, so they keep the values a new MySong has.
                    song.crFlag=JSONUtil.getInt(jsonobject,"crFlag",0);
                    song.surpass_tag=JSONUtil.getInt(jsonobject,"surpass_tag",0);
                    song.mv_url = JSONUtil.getString(jsonobject, "mv_url", "");
                    song.listen_subscribe_tag=JSONUtil.getInt(jsonobject,"listen_subscribe_tag",0);



                    JSONObject qqInfoJson = JSONUtil.getJSONObject(jsonobject, "qqInfo");
                    // A song lacking "qqInfo" or "qq_url_list" gets no quality entries.
                    JSONArray qqjlist =JSONUtil.getJSONArray(qqInfoJson, "qq_url_list");
                    for (int j = 0; j < qqjlist.length(); j++) {
                        try {
                            // jsonobject is reused. A failed entry is skipped.
                            jsonobject = qqjlist.getJSONObject(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        QQlist qQlist =new QQlist();
                        qQlist.type=JSONUtil.getInt(jsonobject, "type", 0);
                        qQlist.type_des= JSONUtil.getString(jsonobject, "type_des", "");
                        qQlist.url= JSONUtil.getString(jsonobject, "url", "");
                        // bitrate is not copied from these entries.
                        qQlist.size= JSONUtil.getString(jsonobject, "size", "");
                        song.m_qqlist.add(qQlist);
                    }




                    songs.add(song);
                }
            }
        }

    }

}
