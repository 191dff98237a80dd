/*
 * Pairs the command id with a request carrying resource type and id text and an empty response.
 * Both are created with each instance, so neither starts null.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdBatchDelFavorite {
    public static final String cmdId = "batch_del_favorite";


    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String resTypes;
        public String resType;
        public String resId;
    }


    public static class Response extends ResponseHeader {
    }

}
