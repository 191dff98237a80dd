/*
 * Holds the cr_open_ok command, whose request sends a single verification code and whose response
 * carries only the shared header fields.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrOpenOk {
    public static final String cmdId = "cr_open_ok";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String verifyCode;
    }

    public static class Response extends ResponseHeader {
    }
}
