/*
 * Pairs the "unsubscribe" command id with a request naming one purchase id and a response with
 * only header fields.
 */
package com.telmerex.net.imusic;

public class CmdUnsubscribe {
    public static final String cmdId = "unsubscribe";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long purchaseId;
    }

    public static class Response extends ResponseHeader {
    }
}
