package com.telmerex.net.imusic;

/**
 * "evaluate_ring": the user likes (evaType 1) or dislikes (2) a resource.
 */
public class CmdEvaluateRing {
    public static final String cmdId = "evaluate_ring";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public int resType;
        public int evaType;
    }

    public static class Response extends ResponseHeader {
    }
}
