/*
 * Sends a user report against one DIY work, with the member ID and report content; the response is
 * header-only.
 */
package com.telmerex.net.imusic;

/**
 * 用户举报敏感词Diy特殊处理
 */
public class CmdDiyUserReport {
	
	public static final String cmdId = "user_diy_report";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
		public long diyId;
		public String memberId;
        public String content;
	}

	public static class Response extends ResponseHeader {
		
	}

}
