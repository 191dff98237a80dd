package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * "cr_open": asks to open the ring-back tone service; resInfo says what comes next.
 */
public class CmdCrOpen {
    public static final String cmdId = "cr_open";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
    }
}
