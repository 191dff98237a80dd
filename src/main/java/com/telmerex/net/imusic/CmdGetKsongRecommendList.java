/*
 * Defines the get_ksong_recommend_list command: the Request asks for one page by pageNum and
 * maxRows, and the Response echoes the paging values with the totals and the KSong list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.KSong;

import java.util.List;

/**
 * 		根据重量级推荐和热门标签
 *
 */
public class CmdGetKsongRecommendList {
	public static final String cmdId = "get_ksong_recommend_list";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
        public int pageNum;
        public int maxRows;
	}
	
	public static class Response extends ResponseHeader{
		public int totalRows;
		public int totalPage;
		public int pageNum;
		public int maxRows;
		public List<KSong> ksongList;
	}
}
