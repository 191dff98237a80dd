/*
 * Holds the unicom_prod_unsubscribe command, whose request sends a call number, product id and
 * verification code but, unlike the subscribe command, no token; the response reads only its
 * header from JSON.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class CmdUnicomProdUnSubscribe {
    public static final String cmdId = "unicom_prod_unsubscribe";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String callNumber;
        public String productId;
        public String verifyCode;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void fromJSON(JSONObject object) {
            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21544, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                // Only header fields are parsed, and only when the redirect yields no supported
                // result.
                headerFromJSON(object);
            }
        }

        @Override
        public JSONObject toJSON(JSONObject object) {
            // Returns the given object untouched, so nothing of this response is written.
            return object;
        }
    }
}
