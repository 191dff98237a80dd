/*
 * Wraps the get_catalog command, which pages through a list of ResBase items, and gives both its
 * request and its response a hand-written JSON round trip. Each fromJSON and toJSON first offers
 * the call to PatchProxy.proxy and returns at once when it reports the call as supported;
 * otherwise the normal body runs. Request and response read and write the shared header through
 * headerFromJSON and headerToJSON before their own keys. getMarkId builds a string key from the
 * request's resId and pageNum, and the CmdBase overrides hand out the command id and both message
 * objects.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetCatalog extends CmdBase {
    public static final String cmdId = "get_catalog";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader implements JSONAble {
        /**
         * Boxed, so it is null until set; getMarkId then prints it as "null", and toJSON leaves
         * the resId key out.
         */
        public Long resId;
        public int resType; // @see ResBase.RES_TYPE_XXX
        public int pageNum;
        public int maxRows;
        public long parentId;
        public String parentPath; //跟据parentPath查询结果 parentPath 有值时 parentId 参数将失效 用于子栏目的二次查询
        public String tag;

        @Override
        public void fromJSON(JSONObject json) {
            // A supported PatchProxy result means the call was handled there, so the body is
            // skipped.
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21444, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            }
            // A null object leaves every field, header included, as it was.
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            // Every missing key falls back to 0, or to null for parentPath and tag.
            resId = JSONUtil.getLong(json, "resId", 0L);
            resType = JSONUtil.getInt(json, "resType", 0);
            pageNum = JSONUtil.getInt(json, "pageNum", 0);
            maxRows = JSONUtil.getInt(json, "maxRows", 0);
            parentId = JSONUtil.getLong(json, "parentId", 0L);
            parentPath = JSONUtil.getString(json, "parentPath", null);
            tag = JSONUtil.getString(json, "tag", null);
        }

        /**
         * Parses raw text and hands it to fromJSON(JSONObject); a null or empty string, or text
         * that fails to parse, leaves every field unchanged, the parse error being only printed.
         */
        public void fromJSON(String jsonString) {
            if (!PatchProxy.proxy(new Object[]{jsonString}, this, changeQuickRedirect, false, 21443, new Class[]{String.class}, Void.TYPE).isSupported) {
                if (jsonString != null && jsonString.length() != 0) {
                    try {
                        fromJSON(new JSONObject(jsonString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Fills the caller's object, or a new one when json is null, and returns that same object.
         */
        @Override
        public JSONObject toJSON(JSONObject json) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21442, new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            if (json == null) {
                json = new JSONObject();
            }
            super.headerToJSON(json);
            try {
                // resId is a Long, so this picks put(String, Object); with org.json a null value
                // removes the key rather than writing 0.
                json.put("resId", resId);
                json.put("resType", resType);
                json.put("pageNum", pageNum);
                json.put("maxRows", maxRows);
                json.put("parentId", parentId);
                // A null parentPath or tag likewise leaves its key absent instead of writing a
                // JSON null.
                json.put("parentPath", parentPath);
                json.put("tag", tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public int totalPage;
        public int pageNum;
        public String parentPath;
        public List<ResBase> resList;

        @Override
        public void fromJSON(JSONObject json) {
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21446, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            } else if (json != null) {
                super.headerFromJSON(json);
                // Reset first, so resList is an empty list, never null, after a parse when
                // getJSONArray finds nothing, and any earlier list is dropped.
                resList = new ArrayList<>();
                // The fallback here is an empty string, while the request's fromJSON falls back to
                // null.
                parentPath = JSONUtil.getString(json, "parentPath", "");
                totalPage = JSONUtil.getInt(json, "totalPage", 0);
                pageNum = JSONUtil.getInt(json, "pageNum", 0);
                JSONArray jsonArray = JSONUtil.getJSONArray(json, "resList");
                if (jsonArray != null) {
                    resList = ResBase.getResListFormJSONArray(jsonArray);
                }
            }
        }

        /**
         * Writes the header, paging fields, parentPath and resList; each item is written through its own
         * toJSON.
         */
        @Override
        public JSONObject toJSON(JSONObject json) {
            // As in the request, a null json gets a fresh object and the filled object is
            // returned.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21445, new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            if (json == null) {
                json = new JSONObject();
            }
            super.headerToJSON(json);
            try {
                json.put("totalPage", totalPage);
                json.put("pageNum", pageNum);
                json.put("parentPath", parentPath);
                JSONArray array = new JSONArray();
                // A null resList is written as an empty array, so the resList key is present
                // whenever writing succeeds.
                if (resList != null) {
                    for (ResBase item : resList) {
                        array.put(item.toJSON(null));
                    }
                }
                json.put("resList", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public String getMarkId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21441, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: resId 12 and pageNum 3 give "get_catalog_12_3"; with resId still null the
        // result is "get_catalog_null_3".
        return cmdId + "_" + request.resId + "_" + request.pageNum;
    }

    /**
     * Each override returns this instance's own field, so changes made through the returned
     * request or response show up here.
     */
    @Override
    public String getCmdId() {
        return cmdId;
    }

    @Override
    public JSONAble getRequest() {
        return request;
    }

    @Override
    public JSONAble getResponse() {
        return response;
    }

    /**
     * Redirect argument for the outer class's PatchProxy.proxy call in getMarkId; Request and
     * Response each keep their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
