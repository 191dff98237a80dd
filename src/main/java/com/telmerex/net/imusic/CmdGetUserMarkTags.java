/*
 * Pairs the request and response for getUserMarkTags, which declares POST as its request method:
 * the request sends a member id and tags, and the response returns a numeric code and a message.
 */
package com.telmerex.net.imusic;

public class CmdGetUserMarkTags {
    public static final String reqMethod = "POST";
    public static final String cmdId = "getUserMarkTags";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;
        public String tags;
    }

    public static class Response extends ResponseHeader {
        public int code;
        public String codeMsg;
    }
}
