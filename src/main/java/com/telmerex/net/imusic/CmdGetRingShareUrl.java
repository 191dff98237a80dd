/*
 * Describes the get_ring_share_url command. It identifies a resource by id, parent id, type and
 * source, and receives a share link, a client download link and display text with a picture, song,
 * singer and music link.
 */
package com.telmerex.net.imusic;

/**
 * get_ring_share_url 获取铃声分享地址
 */
public class CmdGetRingShareUrl {
    public final static String cmdId = "get_ring_share_url";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long resId;//    资源ID
        /**
         * parentId is a primitive long and defaults to 0, while resId and resType are boxed and
         * may stay null.
         */
        public long parentId;//    父id
        public Integer resType;// 资源类型
        public String source;
    }

    public static class Response extends ResponseHeader {
        public String shareUrl;
        public String shareClientDownUrl;
        public String content;
        public String pic;
        public String song;
        public String singer;
        public String musicUrl;
    }
}
