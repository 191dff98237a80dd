/*
 * Pairs the request and response for get_update: the request carries a channel flag, and the
 * response returns a list of ModuleInfo entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ModuleInfo;

import java.util.List;

public class CmdGetUpdate {
    public static final String cmdId = "get_update";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * This field is boxed, so it can stay null instead of defaulting to 0.
         */
        public Integer channelFlag;
    }

    public static class Response extends ResponseHeader {
        public List<ModuleInfo> moduleList;
    }
}
