/*
 * Describes the POST command "upload_user_image": its Request holds image bytes and an account id
 * and implements JSONAble, and its Response returns a UserInfo. The Request writes and reads the
 * inherited header first, then its own single key, loginAccountId.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdUploadUserImage {
    public static final String cmdId = "upload_user_image";
    public static final String reqMethod = "POST";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect = null;
        public byte[] image;
        public Long loginAccountId;

        @Override // com.telmerex.net.JSONAble
        public JSONObject toJSON(JSONObject json) {
            JSONObject result;
            // If a hot-fix patch in changeQuickRedirect supports this method, the patch's result
            // is returned instead of running the code below.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21514, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
            // Writing into a caller-supplied object lets header and body share it; null gets a new
            // object. Only loginAccountId is added, so image stays out of the JSON, and a null id
            // leaves the key out.
            if (json == null) {
                result = new JSONObject();
            } else {
                result = json;
            }
            try {
                headerToJSON(result);
                result.put("loginAccountId", this.loginAccountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override // com.telmerex.net.JSONAble
        public void fromJSON(JSONObject json) {
            if (!PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21515, new Class[]{JSONObject.class}, Void.TYPE).isSupported && json != null) {
                headerFromJSON(json);
                // An absent key sets loginAccountId to 0 rather than null.
                this.loginAccountId = JSONUtil.getLong(json, "loginAccountId", 0L);
            }
        }
    }

    public static class Response extends ResponseHeader {
        public UserInfo userInfo;
    }
}
