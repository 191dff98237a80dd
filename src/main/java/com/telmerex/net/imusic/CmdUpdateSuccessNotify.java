/*
 * Pairs the "update_success_notify" command with a request carrying an id plus old and new version
 * strings, and a header-only response.
 */
package com.telmerex.net.imusic;

public class CmdUpdateSuccessNotify {
    public static final String cmdId = "update_success_notify";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long id;
        public String oldVersion;
        public String version;
    }

    public static class Response extends ResponseHeader {
    }
}
