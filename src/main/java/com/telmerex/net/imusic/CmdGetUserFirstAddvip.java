/*
 * Pairs the request and response for get_user_first_addvip: the request sends a login account id,
 * and the response returns the isFirst, isFirstClick and isSubscribe flags along with a banner's
 * name, URL and picture.
 */
package com.telmerex.net.imusic;

public class CmdGetUserFirstAddvip {
    public static final String cmdId = "get_user_first_addvip";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long loginAccountId;
    }

    public static class Response extends ResponseHeader {
        public boolean isFirst;
        public boolean isFirstClick;
        public String bannerName;
        public String bannerUrl;
        public String bannerPic;
        public boolean isSubscribe;
    }
}
