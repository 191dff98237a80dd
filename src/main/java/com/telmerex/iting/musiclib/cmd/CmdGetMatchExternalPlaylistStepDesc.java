/*
 * Describes the "get_match_external_playlist_step_desc" command as a request/response pair. The
 * Request carries a parent path and id. The Response is filled by fromJSON from the JSON reply: it
 * decodes the shared header first, keeps the raw object and reads the match step text. It then
 * turns each readable entry of "items" into a MatchExternalPlaylist holding a title and a picture.
 */
package com.telmerex.iting.musiclib.cmd;

import android.text.TextUtils;

import com.telmerex.iting.musiclib.model.MatchExternalPlaylist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetMatchExternalPlaylistStepDesc {
    public final static String cmdId = "get_match_external_playlist_step_desc";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public String parentPath;
        public long parentId;
    }

    public static class Response extends ResponseHeader implements JSONAble{
        /**
         * Holds the whole reply as received, including keys that fromJSON does not map to fields.
         */
        public JSONObject jsobject;

        public String matchStep;
        public List<MatchExternalPlaylist> items;

        @Override
        public JSONObject toJSON(JSONObject jsonObject) {
            // Responses here are only decoded; toJSON builds nothing and returns null.
            return null;
        }

        @Override
        public void fromJSON(JSONObject jsobject) {
            if (jsobject == null) {
                return ;
            }
            // The header is decoded before the fallback below, because that fallback tests the
            // resInfo value the header produced.
            super.headerFromJSON(jsobject);
            this.jsobject = jsobject;
            matchStep = JSONUtil.getString(jsobject, "matchStep", "");
            // The "message" key is used only when the header left resInfo empty, so a non-empty
            // header value always wins.
            if (TextUtils.isEmpty(resInfo)) {
                resInfo = JSONUtil.getString(jsobject, "message", "");
            }
            JSONArray musCatArr = JSONUtil.getJSONArray(jsobject, "items");
            // When "items" is missing, items is not assigned, so on a fresh Response it stays null
            // rather than becoming an empty list.
            if (musCatArr != null) {
                items = new ArrayList<MatchExternalPlaylist>();
                for (int i=0; i < musCatArr.length(); i++) {
                    JSONObject musCatObj = null;
                    try {
                        musCatObj = musCatArr.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An element that getJSONObject cannot read leaves musCatObj null and is
                    // skipped, so items can be shorter than the JSON array.
                    if (musCatObj == null) {
                        continue;
                    }
                    MatchExternalPlaylist item = new MatchExternalPlaylist();
                    item.title = JSONUtil.getString(musCatObj, "title", "");
                    item.pic = JSONUtil.getString(musCatObj, "pic", "");
                    items.add(item);
                }
            }

        }
    }
}
