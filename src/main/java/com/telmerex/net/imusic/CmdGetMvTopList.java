/*
 * Defines the get_mv_top_list command: a page of MVInfo items for a catalogId, with parentPath
 * sent in and a new parentPath returned for the next request.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MVInfo;

import java.util.List;

/**
 * 根据榜单list获取榜单中歌曲itemlist
 */
public class CmdGetMvTopList {
	public static final String cmdId = "get_mv_top_list";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {

		public int page;
		public int size;
		public String parentPath;
		public int catalogId;
	}
	
	public static class Response extends ResponseHeader {
		public List<MVInfo> data;
		public String parentPath;
	}

}
