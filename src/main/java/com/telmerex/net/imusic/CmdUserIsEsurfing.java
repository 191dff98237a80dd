package com.telmerex.net.imusic;

/**
 * Command holder for checking whether a mobile number is an eSurfing account.
 */
public class CmdUserIsEsurfing {
    public static final String cmdId = "user_is_esurfing";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String mobile;
    }

    public static class Response extends ResponseHeader {
        public String elementId;
        public String findPwdUrl;
        public String homePage;
        /**
         * Primitive int, so it reads as 0 when the field is absent.
         */
        public int isEsurfing;
    }
}
