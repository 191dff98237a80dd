/*
 * Pairs the request and response for get_video_catagory: the request is the bare header, and the
 * response holds a list of VideoCatagoryEntry items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.VideoCatagoryEntry;

import java.util.List;

public class CmdGetVideoCatagory {
    public static final String cmdId = "get_video_catagory";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<VideoCatagoryEntry> videoCatagoryList;
    }
}
