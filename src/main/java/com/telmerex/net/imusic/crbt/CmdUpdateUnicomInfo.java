/*
 * Holds the update_unicom_info command: the request sends a call number and a verification code,
 * and the response reads only its header from JSON.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class CmdUpdateUnicomInfo {
    public static final String cmdId = "update_unicom_info";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String callNumber;
        public String verifyCode;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void fromJSON(JSONObject object) {
            // The redirect gets the first chance at the call; otherwise headerFromJSON fills the
            // shared fields.
            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21545, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                headerFromJSON(object);
            }
        }

        @Override
        public JSONObject toJSON(JSONObject object) {
            // Writes nothing and returns the caller's object, which may be null.
            return object;
        }
    }
}
