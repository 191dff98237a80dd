/*
 * Describes the get_playlist_collector_list command, which pages through the users who collected a
 * resource and returns them as UserInfo with the page position.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

import java.util.List;

/**
 * get_playlist_collector_list
 */
public class CmdGetPlaylistCollectorList {
    public final static String cmdId = "get_playlist_collector_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * parentId is a primitive and defaults to 0. resId, pageNum and maxRows are boxed and stay
         * null until assigned.
         */
        public long parentId;
        public Long resId;
        public Integer pageNum;
        public Integer maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<UserInfo> result;
        public Integer pageNum;
        public Integer totalPage;
    }
}
