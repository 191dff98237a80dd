package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

/**
 * Command holder for login with account and password; the response carries user info and the
 * lottery flag.
 */
public class CmdUserLogin {
    public static final String cmdId = "user_login";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String loginAccount;
        public String password;
    }

    public static class Response extends ResponseHeader {
        public Integer lotteryDraw;
        public UserInfo userInfo;
    }
}
