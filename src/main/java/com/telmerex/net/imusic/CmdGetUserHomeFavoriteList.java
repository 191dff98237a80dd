/*
 * Pairs the request and response for get_user_home_favorite_list: the request pages through a
 * member's favorites, and the response holds the total page count, the current page and a list of
 * ResBase items. The response converts itself to and from JSON, putting totalPage and pageNum at
 * the top level and the list under "resList". parentPath is neither written nor read by these
 * methods. Each method calls PatchProxy.proxy first and runs its own body only when that call
 * reports it unsupported.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetUserHomeFavoriteList {
    public static final String cmdId = "get_user_home_favorite_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;
        public Integer maxRows;
        public Integer pageNum;
    }

    public static class Response extends ResponseHeader implements JSONAble{
        public static ChangeQuickRedirect changeQuickRedirect;
        public Integer totalPage;
        public Integer pageNum;
        public String parentPath;
        public List<ResBase> resList;

        @Override
        public JSONObject toJSON(JSONObject jsObject) {
            // If PatchProxy reports the call as supported, its result is returned in place of the
            // code below.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsObject}, this, changeQuickRedirect, false, 21487, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxyResult.isSupported) return (JSONObject) proxyResult.result;
            if (jsObject == null) {
                jsObject = new JSONObject();
            }
            // The header goes in first, outside the try block, so it survives a failure in a later
            // put.
            super.headerToJSON(jsObject);
            try {
                // A null Integer here goes to put(String, Object), which in org.json removes the
                // key instead of writing it.
                jsObject.put("totalPage", totalPage);
                jsObject.put("pageNum", pageNum);

                JSONArray resListArray = new JSONArray();
                // Each item is written in list order through its own toJSON, starting from a fresh
                // object.
                for (ResBase resBase : resList) {
                    resListArray.put(resBase.toJSON(null));
                }
                jsObject.put("resList", resListArray);
            } catch (JSONException e) {
                // A JSONException is printed and swallowed, and the partly filled object is still
                // returned.
                e.printStackTrace();
            }
            return jsObject;
        }

        @Override
        public void fromJSON(JSONObject jsObject) {
            if (PatchProxy.proxy(new Object[]{jsObject}, this, changeQuickRedirect, false, 21488, new Class[]{JSONObject.class}, Void.TYPE).isSupported) return;
            // A null input leaves every field as it was.
            if (jsObject == null)
                return;
            super.headerFromJSON(jsObject);
            // A missing paging value becomes 0 through the default passed to JSONUtil.getInt; for
            // example, a payload with no "pageNum" gives a pageNum of 0.
            totalPage = JSONUtil.getInt(jsObject, "totalPage", 0);
            pageNum=JSONUtil.getInt(jsObject,"pageNum",0);
            // This reads the same "resList" key that toJSON writes, so a response written by this
            // class reads its list back.
            resList = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(jsObject, "resList"));
        }
    }
}
