/*
 * Carries a "res_present_ok" request with the same fields as CmdResPresent (resource, parent id,
 * nickName, phone, message) and a response holding only header fields.
 */
package com.telmerex.net.imusic;

public class CmdResPresentOk {
	public static final String cmdId = "res_present_ok";
	
	public Request request;
	public Response response;
	
	public CmdResPresentOk(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		
	}
	
	public static class Request extends RequestHeader {
		public Long resId;
		public Integer resType;
		public long parentId;
		public String nickName;
		public String phone;
		public String message;
	}
}
