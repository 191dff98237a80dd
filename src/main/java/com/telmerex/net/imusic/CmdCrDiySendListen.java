/*
 * Sends a listen event for one DIY work by diyId; the response has only the header status.
 */
package com.telmerex.net.imusic;

/**
 * Diy听歌的广播
 *
 *      cmdId	                          cr_diy_send_listen    
 *      diyId	                          ID
 *      status	                          返回状态:OK/其他
 *  
 */
public class CmdCrDiySendListen {
	
	public static final String cmdId = "cr_diy_send_listen";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long diyId; //ID    
	}
	public static class Response extends ResponseHeader {}
	
}
