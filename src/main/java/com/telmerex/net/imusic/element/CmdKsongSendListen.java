/*
 * Holds the command id with a request of two ids and an empty response. Both are created with each
 * instance.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdKsongSendListen {
    public static final String cmdId = "ksong_send_listen";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public long ksongId;

    }

    public static class Response extends ResponseHeader {
    }

}
