package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * "cr_delete": removes a ring-back tone from the user's rings.
 */
public class CmdCrDelete {
    public static final String cmdId = "cr_delete";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
    }

    public static class Response extends ResponseHeader {
    }
}
