/*
 * Defines the get_my_listen_list command: the request pages with pageNum and maxRows along with a
 * parentPath, and the response returns a Ring list with the page number and the total page count.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

/**
 * 我的视听
 */
public class CmdGetMyListenList {
	public static final String cmdId = "get_my_listen_list";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Response extends ResponseHeader {
		 public Integer totalPage;
	     public Integer pageNum;
	     public List<Ring> resList;
	}
	
	public static class Request extends RequestHeader  {
		/**
		 * The paging fields are boxed Integers, so they stay null until set rather than defaulting
		 * to 0.
		 */
		public Integer pageNum;
		public Integer maxRows;
		public String parentPath;
	}
}
