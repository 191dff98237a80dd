/*
 * Defines the user_report command, whose request sends a member id and content and whose response
 * has only the inherited header fields.
 */
package com.telmerex.net.imusic;

public class CmdUserReport {
	public static final String cmdId = "user_report";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String memberId;
		public String content;
	}
	
	public static class Response extends ResponseHeader {
	}
}
