/*
 * Pairs the get_share_tags command with an empty Request and a Response holding PlaylistCategory
 * entries in data. The constructor creates both objects, and data stays null until the response is
 * filled.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.PlaylistCategory;

import java.util.List;

/**
 * Description:获取分享用的标签
 */
public class CmdGetShareTags {

    public static final String cmdId = "get_share_tags";

    public Request request;
    public Response response;

    public CmdGetShareTags() {
        this.request = new Request();
        this.response = new Response();
    }

    public static class Request extends RequestHeader {

    }

    public static class Response extends ResponseHeader {
        public List<PlaylistCategory> data;
    }
}
