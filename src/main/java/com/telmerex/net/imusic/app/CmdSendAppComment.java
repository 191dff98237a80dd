/*
 * Holds the send_app_comment command: the request carries comment text, the target resource id and
 * a float score, and the response has no fields beyond its header.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdSendAppComment {
    public static final String cmdId = "send_app_comment";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String content;
        public long resId;
        public float score;
    }

    public static class Response extends ResponseHeader {
    }
}
