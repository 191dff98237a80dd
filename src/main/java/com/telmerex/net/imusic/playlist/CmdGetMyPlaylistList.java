/*
 * Defines get_my_playlist_list_new as a paged query: the request gives parentPath, pageNum,
 * maxRows, loginAccountId and userId, and the response returns parentPath, pageNum, totalPage and
 * that page's PlayList entries.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

import java.util.List;

/**
 * 获取我的歌单
 */
public class CmdGetMyPlaylistList {
    public static final String cmdId = "get_my_playlist_list_new";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String parentPath;
        public int pageNum;
        public int maxRows;
        public long loginAccountId;
        public long userId;
    }

    public static class Response extends ResponseHeader {
        public String parentPath;
        public int pageNum;
        public int totalPage;
        public List<PlayList> playlist;
    }
}
