/*
 * Pairs the "third_user_bind_phone" command id with a request carrying account id, password, phone
 * and verifycode, and a response returning a UserInfo.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdThirdUserBind {
    public static final String cmdId = "third_user_bind_phone";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long loginAccountId;
        public String password;
        public String phone;
        public String verifycode;
    }

    public static class Response extends ResponseHeader {
        public UserInfo userInfo;
    }
}
