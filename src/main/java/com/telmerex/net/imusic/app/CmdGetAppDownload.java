/*
 * Describes a get_app_download call that sends an app id and receives a download URL and a version
 * string; getMarkId keys the call by the command id plus the app id.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CmdGetAppDownload {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "get_app_download";
    public Request request = new Request();
    public Response response = new Response();

    public String getMarkId() {
        // A supported result from the redirect replaces the built key; otherwise appId 5 gives
        // get_app_download_5.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21537, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return cmdId + "_" + this.request.appId;
    }

    public static class Request extends RequestHeader {
        public long appId;
    }

    public static class Response extends ResponseHeader {
        public String downloadUrl;
        public String version;
    }
}
