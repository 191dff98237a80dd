/*
 * Parses a page of the user's favourited music-video songs into MySong objects, together with the
 * paging counters totalRows, pageNum and totalPage. The caller sets request.pageNum and
 * request.maxRows. fromJSON reads the shared header and the counters, then walks
 * "musicVideoBgmList". For each readable element it fills the song fields, an optional zlListenURL
 * and any qqInfo.qq_url_list entries. The raw root is kept in jsObject.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.zlListenURL;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File Name: CmdGetFavoriteMusicVideo
 * Package Name: com.telmerex.iting.musiclib.cmd
 * <p/>
 * 获取用户收藏过的MV
 */
public class CmdGetFavoriteMusicVideo {
    public static final String cmdId = "get_favorite_music_video_bgm_list";
    public Request request = null;
    public Response response = null;

    /**
     * Request and Response are non-static inner classes, so they can only be created through an
     * instance of this class, which is why the constructor builds them rather than field
     * initialisers in a static context.
     */
    public CmdGetFavoriteMusicVideo(){
        request = new Request();
        response = new Response();
    }

    public class Request extends RequestHeader {
        public int pageNum;//第几页
        public int maxRows;//每页大小
    }

    public class Response extends ResponseHeader implements JSONAble {
        public JSONObject jsObject;
        public List<MySong> songlist;
        /**
         * The three paging counters fall back to 0 when absent, so a reply with no paging data
         * reads as page 0 of 0.
         */
        public int totalRows;//总数
        public int pageNum;//当前页号
        public int totalPage;//总页数

        @Override
        public JSONObject toJSON(JSONObject root) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject root) {
            // A null root leaves every field untouched, including songlist, which is null on a
            // fresh Response.
            if(root == null) {
                return;
            }
            super.headerFromJSON(root);
            jsObject = root;
            // A new list on each call means a second parse replaces the previous page instead of
            // appending to it.
            songlist = new ArrayList<MySong>();
            totalRows = JSONUtil.getInt(root, "totalRows", 0);
            pageNum = JSONUtil.getInt(root, "pageNum", 0);
            totalPage = JSONUtil.getInt(root, "totalPage", 0);

            JSONArray bgmListValue = JSONUtil.getJSONArray(root, "musicVideoBgmList");
            if (bgmListValue != null) {
                int size = bgmListValue.length();
                for (int i = 0; i < size; i++) {
                    // When an element cannot be read as an object, the trace is printed and jsobj
                    // stays null, so that element yields no song.
                    JSONObject jsobj = null;
                    try {
                        jsobj = bgmListValue.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsobj != null) {
                        MySong song = new MySong();
                        // As with the songs-by-id parser, resType is set to 5 and both resId and
                        // song_id come from "song_id". This parser also reads collectedFlag but
                        // not the accompaniment, listen or advertise flags.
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
                        song.collectedFlag = JSONUtil.getInt(jsobj, "collectedFlag", 0);//是否收藏
                        JSONObject urlObj = JSONUtil.getJSONObject(jsobj, "zlListenURL");
                        // m_zlListenURL is set only when a "zlListenURL" object is present;
                        // otherwise it keeps whatever MySong gives it.
                        if(urlObj != null){
                            zlListenURL listen = new zlListenURL();
                            // format falls back to "mp3" rather than an empty string, unlike the
                            // other string fields.
                            listen.format = JSONUtil.getString(urlObj, "format", "mp3");
                            listen.bitrate = JSONUtil.getInt(urlObj, "bitrate", 0);
                            listen.type_des = JSONUtil.getString(urlObj, "type_des", "");
                            listen.url = JSONUtil.getString(urlObj, "url", "");
                            listen.size = JSONUtil.getString(urlObj, "size", "");
                            listen.playTime = JSONUtil.getInt(urlObj, "playTime", 0);
                            listen.type = JSONUtil.getInt(urlObj, "type", 0);
                            song.m_zlListenURL = listen;
                        }
                        // The QQlist entries are appended to song.m_qqlist, which this code never
                        // creates, so it depends on MySong supplying the list.
                        JSONObject qQInfoValue = JSONUtil.getJSONObject(jsobj, "qqInfo");
                        JSONArray qQInfoJson = JSONUtil.getJSONArray(qQInfoValue, "qq_url_list");
                        if(qQInfoJson != null) {
                            for (int j = 0; j < qQInfoJson.length(); j++) {
                                try {
                                    // jsobj is reused; an entry that fails to read is skipped.
                                    // No bitrate is read for these entries.
                                    jsobj = qQInfoJson.getJSONObject(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                QQlist listen = new QQlist();
                                listen.type = JSONUtil.getInt(jsobj, "type", 0);
                                listen.type_des = JSONUtil.getString(jsobj, "type_des", "");
                                listen.url =JSONUtil.getString(jsobj, "url", "");
                                listen.size = JSONUtil.getString(jsobj, "size", "");
                                song.m_qqlist.add(listen);
                            }
                        }
                        // Each song is added once, after both its zlListenURL and its QQlist
                        // entries have been attached.
                        songlist.add(song);
                    }
                }
            }
        }
    }
}
