/*
 * Pairs a get_app request carrying a numeric app id with a response holding one App result, and
 * derives a mark id from the request.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.App;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CmdGetApp {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "get_app";
    public Request request = new Request();
    public Response response = new Response();

    public String getMarkId() {
        // PatchProxy.proxy lets the static changeQuickRedirect supply the return value, and that
        // value is used only when the result reports isSupported.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21535, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For appId 42 this yields get_app_42.
        return cmdId + "_" + this.request.appId;
    }

    public static class Request extends RequestHeader {
        public long appId;
    }

    public static class Response extends ResponseHeader {
        public App result;
    }
}
