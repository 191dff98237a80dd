package com.telmerex.net.imusic;

/**
 * "get_mobile": the phone number of the device's line, as the operator's network tells it.
 */
public class CmdGetMobile {
    public static final String cmdId = "get_mobile";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String ua;
        public String clientVer;
        public String imei;
        public String imsi;
        public int platformId;
    }

    public static class Response extends ResponseHeader {
        public String mobile;
    }
}
