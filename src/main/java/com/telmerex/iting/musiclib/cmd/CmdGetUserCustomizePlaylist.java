/*
 * Decodes the "get_user_customize_playlist" reply, a paged list chosen by labelId. fromJSON keeps
 * the raw object and reads the header. It then takes "title" and the "data" array from the nested
 * "data" object. Each readable element becomes a CustomizeGuessyoulike with resType 34 and, when a
 * "user" object is present, a nested User. Results are appended to the data list, which exists
 * from construction.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.CustomizeGuessyoulike;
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

public class CmdGetUserCustomizePlaylist {
    public final static String cmdId = "get_user_customize_playlist";

    public Request request = new Request();
    public Response response = new Response();

    /**
     * Unlike the static Response, this is an inner class, so new Request() needs an enclosing
     * CmdGetUserCustomizePlaylist; the field initializer above supplies it.
     */
    public class Request extends RequestHeader {
        public int page, size;
        public int labelId; //	音乐标签id
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public JSONObject jsobject;
        public String title;
        /**
         * Initialised once and only appended to, so calling fromJSON twice on one Response places
         * the second reply's entries after the first.
         */
        public List<Guessyoulike> data = new ArrayList<Guessyoulike>();

        @Override
        public JSONObject toJSON(JSONObject jsonObject) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject jsobject) {
            if (jsobject == null) {
                return ;
            }
            this.jsobject = jsobject;
            super.headerFromJSON(jsobject);
            // Both the title and the list come from this nested object. The list sits under the
            // inner "data" key, so its full path is data → data.
            JSONObject dataObj = JSONUtil.getJSONObject(jsobject, "data");
            title = JSONUtil.getString(dataObj, "title", "");
            JSONArray list = JSONUtil.getJSONArray(dataObj, "data");
            if (list != null) {
                int len = list.length();
                for (int i=0; i < len; i++) {
                    JSONObject objItem = null;
                    try {
                        // A failing element leaves objItem null without printing anything, and the
                        // null check below skips it.
                        objItem = list.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (objItem == null) {
                        continue;
                    }
                    CustomizeGuessyoulike song = new CustomizeGuessyoulike();
                    // The id is read from the lowercase "resid" key. resType is fixed at 34
                    // instead of being read from the reply.
                    song.resId = JSONUtil.getInt(objItem, "resid", 0);
                    song.resType = 34;
                    song.listen_count = JSONUtil.getInt(objItem, "listen_count", 0);
                    song.name = JSONUtil.getString(objItem, "name", "");
                    song.pic_url = JSONUtil.getString(objItem, "pic_url", "");
                    song.desc = JSONUtil.getString(objItem, "desc", "");
                    song.tagDesc = JSONUtil.getString(objItem, "tagDesc", "");
                    song.recommendReason = JSONUtil.getString(objItem, "recommendReason", "");

                    JSONObject userJson = JSONUtil.getJSONObject(objItem, "user");
                    // The user is attached only when "user" is a JSON object; otherwise song.user
                    // is not assigned here.
                    if (userJson != null) {
                        CustomizeGuessyoulike.User user = new CustomizeGuessyoulike.User();
                        user.nick_name = JSONUtil.getString(userJson, "nick_name", "");
                        user.pic_url = JSONUtil.getString(userJson, "pic_url", "");
                        song.user = user;
                    }
                    data.add(song);
                }
            }
        }
    }
}
