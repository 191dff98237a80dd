/*
 * Sends a like for one DIY work and returns the new count in zanNum.
 */
package com.telmerex.net.imusic;

/**
 * 发送顶
 *
 *      cmdId	                          cr_diy_send_zan  
 *      diyId	                          ID
 *      status	                          返回状态:ok/其他
 *      zanNum	                          赞数
 *      
 */
public class CmdCrDiySendZan {
	
	public static final String cmdId = "cr_diy_send_zan";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		/**
		 * Boxed Long, so it can stay null if unset, whereas CmdCrDiySendListen uses a primitive
		 * long.
		 */
		public Long diyId; //ID
	}
	public static class Response extends ResponseHeader {
		public int zanNum;
	}
	
}
