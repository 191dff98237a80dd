/*
 * Holds the cr_set_default command, which sends a parent path, a play mode and a boxed resource
 * id, with a response carrying only header fields.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrSetDefault {
    public static final String cmdId = "cr_set_default";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String parentPath;
        public int playmode;
        public Long resId;
    }

    public static class Response extends ResponseHeader {
    }
}
