/*
 * Defines the "get_more_new_songs" command: Request holds a catalog id with a preset default plus
 * paging, and Response.fromJSON builds a MySong list from the reply's "songlist" array. Parsing
 * reads the shared header and parentPath, then fills the song fields for each readable entry. It
 * adds one QQlist, bitrate included, per item in "qqInfo.qq_url_list". Unlike the catalog reply,
 * parentPath stays on the response and is not copied onto the songs.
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

public class cmd_get_more_new_songs {
    public static final String cmdId = "get_more_new_songs";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * catalogId is an int preset to 63258542, so a request sent without setting it carries
         * that id rather than 0.
         */
        public int catalogId = 63258542;
        public int page = 0;
        public int size = 20;
        public String parentPath = "";
    }

    public static class Response extends ResponseHeader implements JSONAble {

        public ArrayList<MySong> songs;
        /**
         * Holds null until fromJSON reads it, and stays null when the reply is null.
         */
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
            // The list is set before the "songlist" check, so a reply without that array gives an
            // empty list. A null reply leaves songs null.
            songs = new ArrayList<>();
            JSONArray songlist = JSONUtil.getJSONArray(json, "songlist");
            if(songlist==null){
                return;
            }
            for (int i = 0; i < songlist.length(); i++) {
                JSONObject jsonobject = null;
                try {
                    // A failed read leaves jsonobject null, which drops the entry at the check
                    // below.
                    jsonobject = songlist.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonobject != null) {
                    MySong song = new MySong();
                    // resId and song_id both come from "song_id", and resType is fixed at 5 for
                    // every song.
                    song.resId = JSONUtil.getInt(jsonobject, "song_id", 0);
                    song.resType=5;
                    song.overdueFlag=JSONUtil.getInt(jsonobject, "overdueFlag", 0);
                    song.song_id = JSONUtil.getInt(jsonobject, "song_id", 0);
                    song.song_name = JSONUtil.getString(jsonobject, "song_name", "");
                    song.singer_pic_url = JSONUtil.getString(jsonobject, "singer_pic_url", "");
                    song.favorite_count = JSONUtil.getInt(jsonobject, "favorite_count", 0);
                    song.singer_id = JSONUtil.getInt(jsonobject, "singer_id", 0);
                    song.singer_name = JSONUtil.getString(jsonobject, "singer_name", "");
                    song.mv_tag = JSONUtil.getInt(jsonobject, "mv_tag", 0);
                    song.hq_tag = JSONUtil.getInt(jsonobject, "hq_tag", 0);
                    song.sq_tag = JSONUtil.getInt(jsonobject, "sq_tag", 0);
                    song.crFlag=JSONUtil.getInt(jsonobject,"crFlag",0);
                    song.surpass_tag=JSONUtil.getInt(jsonobject,"surpass_tag",0);
                    song.subscribe_tag=JSONUtil.getInt(jsonobject,"subscribe_tag",0);
                    song.mv_url = JSONUtil.getString(jsonobject, "mv_url", "");
                    song.listen_subscribe_tag=JSONUtil.getInt(jsonobject,"listen_subscribe_tag",0);


                    JSONObject qqInfoJson = JSONUtil.getJSONObject(jsonobject, "qqInfo");
                    // A song without "qqInfo" or "qq_url_list" gets no quality entries.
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
                        qQlist.size= JSONUtil.getString(jsonobject, "size", "");
                        // bitrate is read here with default 0, unlike the catalog and
                        // private-radio song lists.
                        qQlist.bitrate= JSONUtil.getInt(jsonobject, "bitrate", 0);
                        song.m_qqlist.add(qQlist);
                    }



                    // A song is added only after its qq entries are filled, so songs follow the
                    // order of the readable songlist entries.
                    songs.add(song);
                }
            }
        }

    }
}
