/*
 * Wraps the cr_diy_ishang_get_catalog command with the same paged ResBase request and response
 * shape as the get_catalog command, minus parentPath and tag. Fields are read straight from
 * org.json with optInt, optLong and optJSONArray, which give 0 or null for missing or mistyped
 * keys. Each JSON method first lets PatchProxy.proxy take the call and returns when it reports
 * supported. Header keys are handled by headerFromJSON and headerToJSON before the command's own
 * keys, and getMarkId keys results by resId and pageNum.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetCatalogByIshang extends CmdBase {
    public static final String cmdId = "cr_diy_ishang_get_catalog";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader implements JSONAble {
        /**
         * Boxed; fromJSON fills it through Long.valueOf, so it is non-null after a parse, but
         * while it is still null toJSON drops the key.
         */
        public Long resId;
        public int resType;
        public int pageNum;
        public int maxRows;
        public long parentId;

        @Override
        public void fromJSON(JSONObject json) {
            // A supported PatchProxy result means the call was handled there, so the body is
            // skipped.
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21450, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            }
            // Null input leaves all fields, header included, as they were.
            if (json == null) {
                return;
            }
            super.headerFromJSON(json);
            // optLong returns 0 for a missing or non-numeric key, so an absent resId becomes 0
            // rather than null.
            resId = Long.valueOf(json.optLong("resId"));
            resType = json.optInt("resType");
            pageNum = json.optInt("pageNum");
            maxRows = json.optInt("maxRows");
            parentId = json.optLong("parentId");
        }

        /**
         * Null, empty or unparsable text leaves the fields unchanged; the parse error is only
         * printed.
         */
        public void fromJSON(String jsonString) {
            if (!PatchProxy.proxy(new Object[]{jsonString}, this, changeQuickRedirect, false, 21449, new Class[]{String.class}, Void.TYPE).isSupported) {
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
         * Fills the given object, or a new one when json is null, and returns it so header and
         * request keys end up in one object.
         */
        @Override
        public JSONObject toJSON(JSONObject json) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21448, new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
            if (json == null) {
                json = new JSONObject();
            }
            super.headerToJSON(json);
            try {
                // A null resId selects put(String, Object), which removes the key instead of
                // writing 0.
                json.put("resId", resId);
                json.put("resType", resType);
                json.put("pageNum", pageNum);
                json.put("maxRows", maxRows);
                json.put("parentId", parentId);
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
        public List<ResBase> resList;

        @Override
        public void fromJSON(JSONObject json) {
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21452, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                return;
            } else if (json != null) {
                super.headerFromJSON(json);
                // Reset before reading, so a missing resList key leaves an empty list, never null,
                // and any earlier list is dropped.
                resList = new ArrayList<>();
                totalPage = json.optInt("totalPage");
                pageNum = json.optInt("pageNum");
                // optJSONArray returns null when the key is absent or holds something other than
                // an array, which keeps the empty list.
                JSONArray jsonArray = json.optJSONArray("resList");
                if (jsonArray != null) {
                    resList = ResBase.getResListFormJSONArray(jsonArray);
                }
            }
        }

        @Override
        public JSONObject toJSON(JSONObject json) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21451, new Class[]{JSONObject.class}, JSONObject.class);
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
                JSONArray array = new JSONArray();
                // A null resList writes an empty array under resList.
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
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21447, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: resId 8 and pageNum 1 give "cr_diy_ishang_get_catalog_8_1"; while resId is null
        // the middle part reads "null".
        return cmdId + "_" + request.resId + "_" + request.pageNum;
    }

    /**
     * Overrides from CmdBase that return this instance's cmdId, request and response fields
     * themselves.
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
