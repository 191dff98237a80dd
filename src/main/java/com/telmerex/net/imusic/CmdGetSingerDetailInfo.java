/*
 * Describes the get_singer_detail_info command. The Request names a singer by singerName and
 * parentPath, and the Response carries five text sections about that singer. Both classes convert
 * themselves to and from JSON in the same order: a PatchProxy check, then the header, then their
 * own string fields. fromJSON fills missing keys with empty strings, so a round trip turns a null
 * field into an empty one: a null baseInfo is left out by toJSON and comes back as empty.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取歌手信息（主页）
 */
public class CmdGetSingerDetailInfo {

    public static final String cmdId = "get_singer_detail_info";
    public Request request;
    public Response response;

    public CmdGetSingerDetailInfo() {
        request = new Request();
        response = new Response();
    }

    /**
     * 请求参数
     */
    public static class Request extends RequestHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String singerName;
        public String parentPath;

        @Override
        public JSONObject toJSON(JSONObject json) {

            // If the Robust PatchProxy reports the call as supported, its result is returned and
            // nothing below runs.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21477,
                    new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }

            // A null argument makes the method build and return a new JSONObject; otherwise the
            // caller's object is filled and returned.
            if (json == null) {
                json = new JSONObject();
            }

            // The header keys go in first, and the request's own keys are added after them.
            headerToJSON(json);

            // If a put throws, the error is printed and the object is returned with only the keys
            // written before it.
            try {
                json.put("singerName", singerName);
                json.put("parentPath", parentPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void fromJSON(JSONObject json) {

            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21478,
                    new Class[]{JSONObject.class}, void.class).isSupported) {
                return;
            }

            // A null json leaves both fields unchanged.
            if (json == null) {
                return;
            }

            headerFromJSON(json);
            // Missing keys become empty strings, not null.
            singerName = JSONUtil.getString(json, "singerName", "");
            parentPath = JSONUtil.getString(json, "parentPath", "");
        }

    }

    /**
     * 响应结果
     */
    public static class Response extends ResponseHeader implements JSONAble {

        public static ChangeQuickRedirect changeQuickRedirect;
        public String baseInfo;
        public String achievement;
        public String introduction;
        public String artHistory;
        public String honourRecord;
        private String pic;

        @Override
        public JSONObject toJSON(JSONObject json) {

            // Same early return as the Request: a supported PatchProxy call supplies the result.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21479,
                    new Class[]{JSONObject.class}, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }

            if (json == null) {
                json = new JSONObject();
            }

            headerToJSON(json);

            try {
                // A null section is removed from json rather than written, as org.json's put does
                // for null values.
                json.put("baseInfo", baseInfo);
                json.put("achievement", achievement);
                json.put("introduction", introduction);
                json.put("artHistory", artHistory);
                json.put("honourRecord", honourRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        public void fromJSON(JSONObject json) {

            // A supported PatchProxy call returns early without touching any field.
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21480,
                    new Class[]{JSONObject.class}, void.class).isSupported) {
                return;
            }

            if (json == null) {
                return;
            }

            headerFromJSON(json);
            // Each section defaults to an empty string when its key is absent.
            baseInfo = JSONUtil.getString(json, "baseInfo", "");
            achievement = JSONUtil.getString(json, "achievement", "");
            introduction = JSONUtil.getString(json, "introduction", "");
            artHistory = JSONUtil.getString(json, "artHistory", "");
            honourRecord = JSONUtil.getString(json, "honourRecord", "");
        }
    }

}
