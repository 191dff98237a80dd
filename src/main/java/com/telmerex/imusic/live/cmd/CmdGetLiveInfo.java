/*
 * Describes the get_live_info command, which sends a catalog id and receives title, URL, picture
 * URL and description strings; the constructor allocates request and response together.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetLiveInfo {
    public static final String cmdId = "get_live_info";
    public Request request;
    public Response response;

    public CmdGetLiveInfo() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public long catalogId;
    }

    public static class Response extends ResponseHeader {
        public String title;
        public String url;
        public String pic_url;
        public String desc;
    }
}
