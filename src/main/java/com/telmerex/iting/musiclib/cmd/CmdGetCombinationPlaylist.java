/*
 * Parses a paged recommendation reply into a title and a list of Guessyoulike items. The request
 * carries page and size. fromJSON reads the shared header and then a nested "data" object, whose
 * own "data" array supplies the items. The item list is created once, in the Response constructor,
 * and is only ever appended to.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Guessyoulike;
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
 * File Name: CmdGetCombinationPlaylist
 * Package Name: com.telmerex.iting.musiclib.cmd
 * <p/>
 * 为你推荐(主)接口
 */
public class CmdGetCombinationPlaylist {
    public static final String cmdId = "get_combination_playlist";
    public Request request = null;
    public Response response = null;

    public CmdGetCombinationPlaylist(){
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public int page;//页码
        public int size;//每页包含项
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public List<Guessyoulike> data;
        public String title;
        public JSONObject jsobject;

        /**
         * Because the list is made here and fromJSON only appends, parsing twice into the same
         * Response doubles the items. A null root leaves the list empty.
         */
        public Response(){
            data = new ArrayList<Guessyoulike>();
        }

        @Override
        public JSONObject toJSON(JSONObject root) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject root) {
            if(root == null) {
                return;
            }
            jsobject = root;
            super.headerFromJSON(root);
            // The title and the items both come from the nested object, so the expected shape is
            // {"data":{"title":"T","data":[{...},{...}]}}.
            JSONObject json = JSONUtil.getJSONObject(root, "data");
            title = JSONUtil.getString(json, "title", "");
            JSONArray items = JSONUtil.getJSONArray(json, "data");
            if (items != null) {
                int size = items.length();
                for (int i = 0; i < size; i++) {
                    // A read failure is swallowed without a log, and tmp staying null makes the
                    // check below skip the element.
                    JSONObject tmp = null;
                    try {
                        tmp = items.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (tmp != null) {
                        Guessyoulike item = new Guessyoulike();
                        item.resId = JSONUtil.getInt(tmp, "resid", 0);
                        // resType is fixed at 34 for every item, and resId is read from the
                        // lower-case "resid" key.
                        item.resType = 34;
                        item.listen_count = JSONUtil.getInt(tmp, "listen_count", 0);
                        item.name = JSONUtil.getString(tmp, "name", "");
                        item.pic_url = JSONUtil.getString(tmp, "pic_url", "");
                        item.desc = JSONUtil.getString(tmp, "desc", "");
                        item.tagDesc = JSONUtil.getString(tmp, "tagDesc", "");
                        item.recommendReason = JSONUtil.getString(tmp, "recommendReason", "");
                        data.add(item);
                    }
                }
            }
        }
    }
}
