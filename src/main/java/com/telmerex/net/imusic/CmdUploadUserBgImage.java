/*
 * Describes the POST command "upload_user_bgimage", whose Request holds image bytes, an account id
 * and a member id and converts itself to and from JSON through JSONAble. The Response returns a
 * background image URL and member id. Both conversions handle the inherited header fields first,
 * so header and command keys share one JSONObject.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdUploadUserBgImage {
    public static final String cmdId = "upload_user_bgimage";
    public static final String reqMethod = "POST";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect = null;
        public byte[] image;
        public Long loginAccountId;
        public String memberId;

        @Override // com.telmerex.net.JSONAble
        public JSONObject toJSON(JSONObject json) {
            JSONObject result;
            // When a hot-fix patch registered in changeQuickRedirect handles this method, the
            // patch's result is returned and the body below is skipped.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21512, new Class[]{JSONObject.class}, JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
            // A null argument gets a fresh object; otherwise keys are added to the caller's
            // object, which is returned. The image bytes are never written, and org.json drops any
            // key whose value is null.
            if (json == null) {
                result = new JSONObject();
            } else {
                result = json;
            }
            try {
                headerToJSON(result);
                result.put("loginAccountId", this.loginAccountId);
                result.put("memberId", this.memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override // com.telmerex.net.JSONAble
        public void fromJSON(JSONObject json) {
            if (!PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21513, new Class[]{JSONObject.class}, Void.TYPE).isSupported && json != null) {
                headerFromJSON(json);
                // Missing keys yield 0 for loginAccountId and "" for memberId; a null json changes
                // nothing.
                this.loginAccountId = JSONUtil.getLong(json, "loginAccountId", 0L);
                this.memberId = JSONUtil.getString(json, "memberId", "");
            }
        }
    }

    public static class Response extends ResponseHeader {
        public String bgImageUrl;
        public String memberId;
    }
}
