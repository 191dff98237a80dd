/*
 * Defines the get_download_history command: the Request sends page and rows, and the Response
 * returns the matching Ring list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

public class CmdGetDownloadHistory {
	public static final String cmdId = "get_download_history";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public int page;
		public int rows;
	}
	
	public static class Response extends ResponseHeader{
		public List<Ring> result;
	}
}
