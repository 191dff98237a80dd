/*
 * Pairs the request and response for get_user_logout_notice: the request adds nothing to the
 * header, and the response returns one logoutNotify string.
 */
package com.telmerex.net.imusic;

public class CmdGetUserLogoutNotice {
    public static final String cmdId = "get_user_logout_notice";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public String logoutNotify;
    }
}
