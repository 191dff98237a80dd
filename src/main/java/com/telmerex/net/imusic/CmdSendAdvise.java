/*
 * Holds a "send_advise" request of client id, int advise type and id, content and contacts text,
 * and a response carrying only header fields.
 */
package com.telmerex.net.imusic;

public class CmdSendAdvise {
	public static final String cmdId = "send_advise";
	
	public Request request;
	public Response response;
	
	public CmdSendAdvise(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		
	}
	
	public static class Request extends RequestHeader {
		public String clientId;
		public int adviseType;
		public int adviseId;
		public String content;
		public String contacts;
	}
}
