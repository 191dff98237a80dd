/*
 * Pairs the "up_res_comment" command with a request locating a comment by comment, parent and
 * resource ids plus type, and a response returning its up count.
 */
package com.telmerex.net.imusic;

public class CmdUpResComment {
    public static final String cmdId = "up_res_comment";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long commentId;
        public long parentId;
        public long resId;
        public Integer resType;
    }

    public static class Response extends ResponseHeader {
        public long commentUpCount;
    }
}
