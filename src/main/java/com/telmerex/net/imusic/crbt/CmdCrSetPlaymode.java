package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * "cr_set_playmode": how the user's ring-back tones take turns.
 */
public class CmdCrSetPlaymode {
    public static final String cmdId = "cr_set_playmode";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int playmode;
    }

    public static class Response extends ResponseHeader {
    }
}
