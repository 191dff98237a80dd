/*
 * Describes the get_album_share_url call: the request identifies an album by albumType, albumId
 * and source, and the response returns album, desc, pic and content text plus two URL strings.
 */
package com.telmerex.net.imusic;

public class CmdGetAlbumShareUrl {
    public final static String cmdId = "get_album_share_url";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Integer albumType;
        public Long albumId;//传云端在线ID
        public String source;
    }

    public static class Response extends ResponseHeader {
        public String album;
        public String desc;
        public String pic;
        public String content;
        public String shareClientDownUrl;
        public String shareUrl;
    }
}
