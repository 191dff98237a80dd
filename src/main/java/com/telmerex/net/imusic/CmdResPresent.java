/*
 * Holds a "res_present" request naming a resource together with nickName, phone and message
 * strings, and a header-only response, both created by the constructor.
 */
package com.telmerex.net.imusic;

public class CmdResPresent {
	public static final String cmdId = "res_present";
	
	public Request request;
	public Response response;
	
	public CmdResPresent(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		
	}
	
	public static class Request extends RequestHeader {
		/**
		 * resId and resType are boxed and start as null, while parentId is a primitive that starts
		 * at 0.
		 */
		public Long resId;
		public Integer resType;
		public long parentId;
		public String nickName;
		public String phone;
		public String message;
	}
}
