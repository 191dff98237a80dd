/*
 * Describes a paged get_app_comment call: the request names a resource, a page and a page size,
 * and the response returns the comment list with the comment count and page totals. getMarkId keys
 * the call by resource and page only.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.AppComment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class CmdGetAppComment {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "get_app_comment";
    public Request request = new Request();
    public Response response = new Response();

    public String getMarkId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21536, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // pageCount is left out of the key, so a request for resId 7 and page 2 gives
        // get_app_comment_7_2 whatever the page size.
        return cmdId + "_" + this.request.resId + "_" + this.request.page;
    }

    public static class Request extends RequestHeader {
        public int page;
        public int pageCount;
        public long resId;
    }

    public static class Response extends ResponseHeader {
        public long appId;
        public int commentCount;
        public List<AppComment> commentList;
        public int currentPage;
        public int totalPage;
    }
}
