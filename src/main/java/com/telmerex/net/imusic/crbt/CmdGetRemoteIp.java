/*
 * Holds the get_remote_ip command: the request has no fields beyond its header, and the response
 * reads the header and a remoteIp string from JSON.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class CmdGetRemoteIp {
    public static final String cmdId = "get_remote_ip";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String remoteIp;

        @Override
        public void fromJSON(JSONObject object) {
            // When the redirect does not take the call, the header is parsed first and remoteIp is
            // then read with an empty-string default passed in.
            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 21541, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
                headerFromJSON(object);
                this.remoteIp = JSONUtil.getString(object, "remoteIp", "");
            }
        }

        @Override
        public JSONObject toJSON(JSONObject object) {
            // Writes nothing: the given object is returned as is, null included.
            return object;
        }
    }
}
