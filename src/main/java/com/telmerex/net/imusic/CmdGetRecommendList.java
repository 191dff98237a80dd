/*
 * Describes the get_recommend_list command. It pages through recommendations and returns a list of
 * Catalog entries with the page position.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Catalog;

import java.util.List;

/**
 * get_recommend_list
 */
public class CmdGetRecommendList {
    public final static String cmdId = "get_recommend_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * The request names its page field page, while the response reports it back as pageNum.
         */
        public int page;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public int pageNum;
        public int totalPage;
        public List<Catalog> list;
    }
}
