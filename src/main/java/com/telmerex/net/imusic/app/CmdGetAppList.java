/*
 * Describes a get_app_list call that sends a list type and a tag and receives a list of App
 * entries; getMarkId keys the call by both request fields.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.App;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class CmdGetAppList {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "get_app_list";
    public Request request = new Request();
    public Response response = new Response();

    public String getMarkId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21538, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // String concatenation turns a null tag into the text null, so listType 3 with no tag
        // gives get_app_list_3_null.
        return cmdId + "_" + this.request.listType + "_" + this.request.tag;
    }

    public static class Request extends RequestHeader {
        public int listType;
        public String tag;
    }

    public static class Response extends ResponseHeader {
        public List<App> appList;
    }
}
