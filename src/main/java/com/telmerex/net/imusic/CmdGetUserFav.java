/*
 * Pairs the request and response for get_user_fav: the request names a member, a type and paging
 * values, and the response returns the member id with a list of UserInfo entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

import java.util.List;

public class CmdGetUserFav {
    public static final String cmdId = "get_user_fav";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;
        public String type;
        /**
         * The paging values are strings here, not numbers as in the other paged requests.
         */
        public String maxRows;
        public String pageNum;
    }

    public static class Response extends ResponseHeader {
        public String memberId;
        public List<UserInfo> socialUserList;
    }
}
