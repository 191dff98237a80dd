/*
 * Defines get_playlist_list, a paged playlist query whose request carries type, tag, pageNum and
 * maxRows, plus getMarkId, which builds a key from the current request.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

import java.util.List;

/**
 * 获取歌单列表
 */
public class CmdGetPlaylistList {
    public static final String cmdId = "get_playlist_list";
    public Request request = new Request();
    public Response response = new Response();
    
	/**
	 * Reads request when called, so set tag and pageNum first; tag "rock" on page 2 gives
	 * get_playlist_list_rock_2, and a null tag becomes "null" in the key.
	 */
	public String getMarkId() {
		return "get_playlist_list_" + request.tag + "_" + request.pageNum;
	}

    public static class Request extends RequestHeader {
        public int type;
        public int pageNum;
        public int maxRows;
        public String tag;
    }

    public static class Response extends ResponseHeader {
        public int pageNum;
        public int totalPage;
        public List<PlayList> playlist;
        public int newPlaylist;
    }
}
