/*
 * Describes the get_catalog_res_list command: a Request with a parent path and an id string, and a
 * Response that turns the server JSON into a list of newSong entries. Response.fromJSON first
 * reads the shared header, then walks only the first inner array of catalogResList, making one
 * newSong per JSON object there. It formats each listen count for display and attaches a
 * zlListenURL when one is present. The response is parse-only, since its toJSON gives no output.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.newSong;
import com.telmerex.net.imusic.element.zlListenURL;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetMyRing {
    public final static String cmdId = "get_catalog_res_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String parentPath;
        public String ids;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public ArrayList<newSong> songs;//	歌曲列表信息
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject json) {
            // Whatever json is passed in, serializing a response returns null.
            return null;
        }

        @Override
        public void fromJSON(JSONObject json) {
          // With a null json nothing is reset, so songs keeps its earlier value (null on a fresh
          // response).
          if (json == null) return;
            super.headerFromJSON(json);
            // songs is replaced with a new empty list on every parse. A reply without a usable
            // catalogResList therefore yields an empty list, not null.
            songs = new ArrayList<newSong>();

            // A missing parentPath becomes the string "0".
            parentPath = JSONUtil.getString(json, "parentPath", "0");

            // 列表数据位于 catalogResList 的第一个子数组中
            JSONArray jar = JSONUtil.getJSONArray(json, "catalogResList");
            if(jar!=null){
                JSONArray jd=null;
                try {
                    // Only element 0 of catalogResList is read. If it is absent or not an array,
                    // the exception is printed, jd stays null and songs stays empty.
                    jd = jar.getJSONArray(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jd != null) {
                    for (int i = 0; i < jd.length(); i++) {
                        JSONObject song = null;
                        try {
                            // An entry that is not a JSON object is printed and skipped, so songs
                            // can be shorter than jd.
                            song = jd.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (song != null) {
                            newSong bean = new newSong();
                            // Every entry parsed here gets resType 4, whatever the JSON holds.
                            bean.resType = 4;
                            bean.resId = JSONUtil.getInt(song, "resid", 0);//resid
                            bean.resName = JSONUtil.getString(song, "cr_name", "");//cr_name
                            bean.singer_id = JSONUtil.getInt(song, "singer_id", 0);//歌手id
                            bean.singer_name = JSONUtil.getString(song, "cr_singer_name", "");
                            bean.song_id = JSONUtil.getInt(song, "song_id", 0);
                            // The count is read as an int and then widened, so it never exceeds
                            // the int range.
                            long listen_count = JSONUtil.getInt(song, "listen_count", 0);
                            // Counts of 10000 or more drop their last four digits, which truncates
                            // to whole 万 (ten-thousands). For example, 123456 gives listen_count
                            // 12 and listen_countstr "12万". Note that the numeric field also holds
                            // the shortened value.
                            if (listen_count >= 10000) {
                                String string = String.valueOf(listen_count);
                                String substring = string.substring(0, string.length() - 4);
                                bean.listen_count = Long.valueOf(substring);
                                bean.listen_countstr = substring + "万";
                            } else {
                                bean.listen_count = listen_count;
                                bean.listen_countstr = listen_count + "";
                            }

                            // Without a zlListenURL object, bean.m_zlListenURL is left unset.
                            JSONObject object = JSONUtil.getJSONObject(song, "zlListenURL");
                            if (object != null) {
                                zlListenURL m_zlListenURL = new zlListenURL();
                                // If the format key is missing, it defaults to "mp3".
                                m_zlListenURL.format = JSONUtil.getString(object, "format", "mp3");//	格式
                                m_zlListenURL.bitrate = JSONUtil.getInt(object, "bitrate", 0);//比特率
                                m_zlListenURL.type_des = JSONUtil.getString(object, "type_des", "");//类型描述
                                m_zlListenURL.url = JSONUtil.getString(object, "url", "");//歌曲播放地址
                                m_zlListenURL.size = JSONUtil.getString(object, "size", "");//文件大小
                                m_zlListenURL.type = JSONUtil.getInt(object, "type", 0);//类型
                                bean.m_zlListenURL = m_zlListenURL;
                            }

                            songs.add(bean);
                        }

                    }
                }

            }




        }
    }
}
