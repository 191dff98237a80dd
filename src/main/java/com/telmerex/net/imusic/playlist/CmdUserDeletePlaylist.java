/*
 * Defines user_delete_playlist: the request gives resId and the int deleteIssue, both 0 unless
 * set, and the response holds only the shared header fields.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 删除歌单
 */
public class CmdUserDeletePlaylist {
    public static final String cmdId = "user_delete_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public int deleteIssue;
    }

    public static class Response extends ResponseHeader {
    }
}
