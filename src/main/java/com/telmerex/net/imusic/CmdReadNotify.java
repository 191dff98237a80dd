package com.telmerex.net.imusic;

/**
 * "read_notify": marks messages as read; id holds one message id or several, comma separated.
 */
public class CmdReadNotify {
    public static final String cmdId = "read_notify";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String id;
    }

    public static class Response extends ResponseHeader {
    }
}
