/*
 * Holds the request and response for the get_ksong_weekly command: the request pages with maxRows
 * and pageNum, and the response carries the same paging, a totalRows count and the page's KSong
 * list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.KSong;

import java.util.List;

/**
 * 获取周星列表
 */
public class CmdGetKsongWeekly {
	public static final String cmdId = "get_ksong_weekly";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int maxRows;
		public int pageNum;
	}
	
	public static class Response extends ResponseHeader {
		public int maxRows;
		public int pageNum;
		public int totalRows;
		public List<KSong> ksongList;
	}
	
}
