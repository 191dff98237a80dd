/*
 * Under "send_advise_feedback", sends a client id with boxed feedback and replyId values, both
 * null until set, and expects a header-only response.
 */
package com.telmerex.net.imusic;

public class CmdSendAdviseFeedback {
	public static final String cmdId = "send_advise_feedback";
	
	public Request request;
	public Response response;
	
	public CmdSendAdviseFeedback(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		
	}
	
	public static class Request extends RequestHeader {
		public String clientId;
		public Integer feedback;
		public Integer replyId;
	}
}
