/*
 * Defines submit_playlist_issue: the request names the playlist in resId, a boxed Long left null
 * unless set, and the response holds only the shared header fields.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 提交歌单
 */
public class CmdSubmitPlaylistIssue {
    public static final String cmdId = "submit_playlist_issue";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long resId;
    }

    public static class Response extends ResponseHeader {

    }
}
