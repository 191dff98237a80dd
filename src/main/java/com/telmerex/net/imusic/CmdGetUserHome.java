/*
 * Pairs the request and response for get_user_home: the request gives a user id and a login
 * account id, and the response holds a UserInfo, two Catalog parts and a list of ResBase items.
 * The response converts itself to and from JSON. toJSON writes the header and then each part that
 * is present. fromJSON reads the header, rebuilds every part, and fills the list from "playlist"
 * or, failing that, "resList". Both methods first call PatchProxy.proxy and return at once when it
 * reports the call as supported.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetUserHome {
    public static final String cmdId = "get_user_home";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long userId;
        public long loginAccountId;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        /**
         * This field is shared by all instances and is passed to every PatchProxy.proxy call in
         * this class.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public UserInfo userInfo;
        public Catalog recentListen;
        public Catalog favorite;
        public List<ResBase> playlist;
        @Override
        public JSONObject toJSON(JSONObject jsObject) {
            // PatchProxy is consulted before anything else; if it reports the call as supported,
            // its result is returned and none of the code below runs.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsObject}, this, changeQuickRedirect, false, 21485, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxyResult.isSupported) return (JSONObject) proxyResult.result;
            // When the argument is null a fresh object is created, so callers can either build a
            // new object or add fields to one they already have.
            if (jsObject == null) {
                jsObject = new JSONObject();
            }
            // The header is written outside the try block, so its fields are kept even if a later
            // put throws.
            super.headerToJSON(jsObject);
            try {
                // Null parts are left out entirely rather than written as JSON null.
                if (userInfo != null) {
                    jsObject.put("userInfo", userInfo.toJSON(null));
                }

                if (recentListen != null) {
                    jsObject.put("recentListen", recentListen.toJSON(null));
                }

                if (favorite != null) {
                    jsObject.put("favorite", favorite.toJSON(null));
                }


                // The array is always written, empty when playlist is null, so a reader finds an
                // empty list instead of a missing key.
                JSONArray resListArray = new JSONArray();
                if (playlist != null) {
                    for (ResBase resBase : playlist) {
                        resListArray.put(resBase.toJSON(null));
                    }
                }

                // Written under "resList"; fromJSON reads this key when "playlist" is absent, so
                // output from this method round-trips its list.
                jsObject.put("resList",resListArray);
            } catch (JSONException e) {
                // A JSONException is printed and swallowed; the object is still returned with
                // whatever fields were put before the failure.
                e.printStackTrace();
            }
            return jsObject;
        }

        @Override
        public void fromJSON(JSONObject jsObject) {
            if (PatchProxy.proxy(new Object[]{jsObject}, this, changeQuickRedirect, false, 21486, new Class[]{JSONObject.class}, Void.TYPE).isSupported) return;
            // A null input leaves every field as it was.
            if (jsObject == null)
                return;
            super.headerFromJSON(jsObject);
            // The list is reset first so it is never null after parsing, even when neither key
            // holds an array.
            playlist = new ArrayList<>();
            // Each part is replaced by a new object before it is parsed, so values from an earlier
            // fromJSON call do not carry over.
            userInfo = new UserInfo();
            userInfo.fromJSON(JSONUtil.getJSONObject(jsObject, "userInfo"));
            recentListen= new Catalog();
            recentListen.fromJSON(JSONUtil.getJSONObject(jsObject, "recentListen"));
            favorite= new Catalog();
            favorite.fromJSON(JSONUtil.getJSONObject(jsObject,"favorite"));
            // When both keys exist, only "playlist" is read; for example,
            // {"playlist":[a],"resList":[b,c]} yields one item.
            JSONArray resArray =JSONUtil.getJSONArray(jsObject,jsObject.has("playlist") ? "playlist" : "resList");
            if (resArray !=  null) {
                playlist = ResBase.getResListFormJSONArray(resArray);
            }

        }
    }
}
