/*
 * Holds a "res_report" request made of a resource id, an int type and free-text content, and
 * expects a response with only header fields.
 */
package com.telmerex.net.imusic;

public class CmdResReport {
	public static final String cmdId = "res_report";
	
	public Request request;
	public Response response;
	
	public CmdResReport(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
	}
	
	public static class Request extends RequestHeader {
		public long resId;
		public int type;
		public String content;
	}
}
