/*
 * Pairs the get_share_playlist command with a Request and a Response, both created by the
 * constructor. The Request selects playlists by tagName, with page, size, parentPath and resid.
 * The Response returns SongForm entries in data together with their parentPath.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.SongForm;

import java.util.List;

/**
 * Description:通过tagName获取歌单列表接口
 */
public class CmdGetSharePlaylist {

    public static final String cmdId = "get_share_playlist";

    public Request request;
    public Response response;

    public CmdGetSharePlaylist() {
        this.request = new Request();
        this.response = new Response();
    }

    public static class Request extends RequestHeader {
        /**
         * 标签
         */
        public String tagName;
        /**
         * 分页
         */
        public int page;
        /**
         * 分页数量
         */
        public int size;
        /**
         * 父级路径
         */
        public String parentPath;

        /**
         * A lower-case resid held as a String, unlike the long resId used by
         * CmdGetSimilaritySongs.
         */
        public String resid;
    }

    public static class Response extends ResponseHeader {
        // SongForm
        public List<SongForm> data;
        /**
         * 命名路径
         */
        public String parentPath;
    }
}
