/*
 * Describes the get_present_commend_list command. A type selects the list, and the result comes
 * back as plain strings.
 */
package com.telmerex.net.imusic;

import java.util.List;

/**
 * get_present_commend_list 热门搜索列表
 */
public class CmdGetPresentCommendList {
    public final static String cmdId = "get_present_commend_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Integer type;// 	1 为热搜榜，2为热门推荐
    }

    public static class Response extends ResponseHeader {
        /**
         * Entries are bare strings, with no ids or extra fields.
         */
        public List<String> result;
    }
}
