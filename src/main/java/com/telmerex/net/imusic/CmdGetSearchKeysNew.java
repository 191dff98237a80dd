/*
 * Pairs the get_search_keys_new command with a paged Request and a Response listing SearchKey
 * categories, and the constructor creates both. getMarkId derives an id from the request's page
 * number, so it gives a page-specific value only after request.pageNum is set.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.SearchKey;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Description:获取搜索关键字
 */

public class CmdGetSearchKeysNew {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "get_search_keys_new";
    public Request request;
    public Response response;

    public CmdGetSearchKeysNew() {
        this.request = new Request();
        this.response = new Response();
    }

    public static class Request extends RequestHeader {
        /**
         * 父目录标识
         */
        public String parentPath;
        /**
         * 页码
         */
        public Integer pageNum;
        /**
         * 每页大小
         */
        public Integer maxRows;
    }

    public static class Response extends ResponseHeader {
        /**
         * 父目录标识
         */
        public String parentPath;
        /**
         * 搜索分类
         */
        public List<SearchKey> searchKindList;
        /**
         * 页码
         */
        public Integer pageNum;
        /**
         * 总页数
         */
        public Integer totalPage;
    }

    /**
     * Builds the id from the command name plus the page: pageNum 2 gives get_search_keys_new_2,
     * and a null pageNum gives get_search_keys_new_null through string concatenation.
     */
    public String getMarkId() {
        // When the Robust PatchProxy reports the call as supported, its result is returned instead
        // of running the body below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21473,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "get_search_keys_new_" + request.pageNum;
    }

}
