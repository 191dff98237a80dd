/*
 * Holds the send_verify_code command: the request carries the call number, the original call
 * number, a verify type and a verify parameter, and the response parses only its header from JSON.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class CmdSendVerifyCode {
    public static final String cmdId = "send_verify_code";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String callNumber;
        public String originalCallNumber;
        public String verifyParam;
        public String verifyType;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void fromJSON(JSONObject object) {
            // Header parsing runs only when the redirect reports no supported result for this
            // call.
            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21542, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                headerFromJSON(object);
            }
        }

        @Override
        public JSONObject toJSON(JSONObject object) {
            // toJSON adds no fields and hands back the caller's object, or null if none was given.
            return object;
        }
    }
}
