/*
 * Defines a paged query for the users who collected one playlist: resId and parentId pick the
 * resource, pageNum and maxRows size the page, and the response returns pageNum, totalPage and
 * UserInfo entries.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.UserInfo;

import java.util.List;

/**
 * 获取收藏某歌单的用户列表
 */
public class CmdGetPlaylistCollectorList {
    public static final String cmdId = "get_playlist_collector_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public int pageNum;
        public long parentId;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public int pageNum;
        public int totalPage;
        public List<UserInfo> result;
    }
}
