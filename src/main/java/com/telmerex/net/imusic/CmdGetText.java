/*
 * Pairs the request and response for get_text: the request identifies a resource by id, type and
 * parent id, and the response returns the id and type along with the text.
 */
package com.telmerex.net.imusic;

public class CmdGetText {
    public static final String cmdId = "get_text";
    public Request request = new Request();
    public Response response = new Response();

    public static class Response extends ResponseHeader {
        public Long resId;
        public Integer resType;
        public String text;
    }

    public static class Request extends RequestHeader {
        public Long resId;
        /**
         * This is a primitive, unlike resId and resType, so it always holds a value, which is 0
         * when unset.
         */
        public long parentId;
        public Integer resType;

    }
}
