/*
 * Defines get_playlist_recommend_list, a paged query that returns PlayList entries in resList
 * along with pageNum and totalPage.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

import java.util.List;

/**
 * 获取推荐歌单列表
 * */
public class CmdPlayListRecommandList {
	public static final String cmdId = "get_playlist_recommend_list";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		/**
		 * Unless changed, every request sends resId 0, pageNum 0 and maxRows 20.
		 */
		public long resId = 0;
		public int pageNum = 0;
		public int maxRows = 20;
	}

	public static class Response extends ResponseHeader {
		public List<PlayList> resList;
		public int pageNum;
		public int totalPage;
	}
}
