/*
 * Pairs the "third_authorize_logout" command id with a request holding a nullable login account id
 * and a response returning a UserInfo.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdThirdAuthorizeLogout {
    public static final String cmdId = "third_authorize_logout";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long loginAccountId;
    }

    public static class Response extends ResponseHeader {
        public UserInfo userInfo;
    }
}
