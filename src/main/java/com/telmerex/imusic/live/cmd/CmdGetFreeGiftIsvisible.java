/*
 * Defines the get_free_gift_isvisible command, whose request adds no fields to its header and
 * whose response carries one integer visibility flag; the constructor creates both objects.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetFreeGiftIsvisible {
    public static final String cmdId = "get_free_gift_isvisible";
    public Request request;
    public Response response;

    public CmdGetFreeGiftIsvisible() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public int isVisible;
    }
}
