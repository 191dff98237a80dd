/*
 * Reports a comment by id, with accompanying text, through report_res_comment; the response adds
 * nothing to its header.
 */
package com.telmerex.net.imusic;

public class CmdReporResComment {
	
	public static final String cmdId = "report_res_comment";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		
		public long commentId;
		public String content;
		
	}

	public static class Response extends ResponseHeader { 
		
	}

}
