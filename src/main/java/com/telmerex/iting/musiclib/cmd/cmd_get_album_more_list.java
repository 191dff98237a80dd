/*
 * Requests a page of albums under a parent path and catalog id with the get_album_top_list
 * command, and parses the reply's "albumlist" array into Album objects. Each album also records
 * the reply's parentPath.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_get_album_more_list {
    public static final String  cmdId="get_album_top_list";
    public Request request=new Request();
    public Response response=new Response();
    public static class Request extends RequestHeader {
        /**
         * By default the request asks for page 0 with 20 albums, an empty parent path and a fixed
         * catalogId, unless the caller overrides them.
         */
        public int page = 0;//页码
        public int size = 20;//每页数量
        public String parentPath = "";//专辑更多表路径
        public int catalogId = 63258568;

    }
    public static class Response extends ResponseHeader implements JSONAble{
        public  List<Album>Albums;

        public String parentPath;
        @Override
        public JSONObject toJSON(JSONObject decorated) {
            return null;
        }
        @Override
        public void fromJSON(JSONObject json) {
            if(json==null)return;

            super.headerFromJSON(json);
            parentPath=JSONUtil.getString(json, "parentPath", "");
            // Albums is replaced by a new list on each non-null reply, so it is empty rather than
            // null when "albumlist" is missing.
            Albums=new  ArrayList<Album>();
            JSONArray jarray=JSONUtil.getJSONArray(json,"albumlist");
            if (jarray!=null){
                for(int i=0;i<jarray.length();i++){
                    // One Album is added per array index; an element that fails to parse still
                    // adds an Album whose fields are left unset here.
                    Album album = new Album();
                    JSONObject object=null;
                    try {
                        object=jarray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object!=null){
                        album.resId = JSONUtil.getLong(object, "resid", 0L);

                        album.resType=44;
                        album.pic_url=JSONUtil.getString(object, "pic_url", "");
                        album.singer=JSONUtil.getString(object, "singer_name", "");
                        // The album name comes from "title" here, and parentPath is copied from
                        // the reply so that each album carries it.
                        album.resName = JSONUtil.getString(object, "title", "");
                        album.listenCount=JSONUtil.getInt(object, "listen_count", 0);
                        album.parentPath=parentPath;
                        album.resDesc = JSONUtil.getString(object, "desc", "");
                        album.publishTime = JSONUtil.getString(object, "public_time", "");

                        album.tagDesc = JSONUtil.getString(object, "tagDesc", "");
                    }

                    Albums.add(album);
                }

            }

        }
    }
}
