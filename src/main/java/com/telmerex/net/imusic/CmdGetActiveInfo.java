/*
 * Holds one get_active_info call: the request names a resource by a boxed resId, which stays null
 * until set, and the response carries a single Active.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Active;

public class CmdGetActiveInfo {
    public static final String cmdId = "get_active_info";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long resId;
    }

    public static class Response extends ResponseHeader {
        public Active active;
    }
}
