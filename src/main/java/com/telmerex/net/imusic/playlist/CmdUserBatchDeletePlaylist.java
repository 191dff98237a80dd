/*
 * Defines user_batch_delete_playlist: all playlist ids to delete travel together in the resIdList
 * string, and the response holds only the shared header fields.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 批量删除歌单
 */
public class CmdUserBatchDeletePlaylist {
    public static final String cmdId = "user_batch_delete_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String resIdList;
    }

    public static class Response extends ResponseHeader {
    }
}
