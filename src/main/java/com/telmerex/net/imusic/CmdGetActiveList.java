/*
 * Describes the get_active_list call, whose request carries a primitive resId that starts at 0 and
 * whose response returns two separate lists of Active elements.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Active;

import java.util.List;

public class CmdGetActiveList {
    public static final String cmdId = "get_active_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
    }

    public static class Response extends ResponseHeader {
        public List<Active> activeList;
        public List<Active> advertiseList;
    }
}
