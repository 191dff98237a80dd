/*
 * Defines sort_playlist: the request gives a type and the playlist ids in the single resIds
 * string, and the response holds only the shared header fields.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 自定义排序歌单
 */
public class CmdSortPlaylist {
    public static final String cmdId = "sort_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int type;
        public String resIds;
    }

    public static class Response extends ResponseHeader {
    }
}
