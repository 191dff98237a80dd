/*
 * Holds the ccg_subscribe_ssoemp command, whose request carries a fee id and a verification code
 * and whose response adds nothing to the header.
 */
package com.telmerex.net.imusic.app;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdSubscribeSSOEmp {
    public static final String cmdId = "ccg_subscribe_ssoemp";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String feeId;
        public String verifycode;
    }

    public static class Response extends ResponseHeader {
    }
}
