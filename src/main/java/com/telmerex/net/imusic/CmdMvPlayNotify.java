/*
 * Notification for mv_play_notify that sends an MV's parent id and song id; the response carries
 * only the standard header.
 */
package com.telmerex.net.imusic;

/**
 * mv通知接口
 *
 */
public class CmdMvPlayNotify {
	public static final String cmdId = "mv_play_notify";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long parentId;//mv的Id
		public long resId;//mv歌曲的Id
	}  
	
	public static class Response extends ResponseHeader { 
	}		
	
}
