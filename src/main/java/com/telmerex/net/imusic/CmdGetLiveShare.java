/*
 * Holds the get_live_share command: the request names a catalogId, and the response returns the
 * title, description, picture URL and link used for sharing.
 */
package com.telmerex.net.imusic;

/**
 * 获取直播分享语
 */
public class CmdGetLiveShare {
	public static final String cmdId = "get_live_share";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int catalogId;
	}
	
	public static class Response extends ResponseHeader {
		public String title;
		public String desc;
		public String picUrl;
		public String shareUrl;
	}

}
