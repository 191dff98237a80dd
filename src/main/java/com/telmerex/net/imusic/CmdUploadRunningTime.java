/*
 * Pairs the "upload_running_time" command with a request carrying one long running time and a
 * header-only response.
 */
package com.telmerex.net.imusic;

public class CmdUploadRunningTime {
    public static final String cmdId = "upload_running_time";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long appRunningTime;
    }

    public static class Response extends ResponseHeader {
    }
}
