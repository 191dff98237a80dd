/*
 * The request for member_center_url carries only its header fields; the response returns a single
 * URL string for the member center.
 */
package com.telmerex.net.imusic;

/**
 * 接口: member_center_url
 * 描述：会员中心根据业务地址
 */
public class CmdMemberCenterUrl {
	public static final String cmdId = "member_center_url";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
	}  
	
	public static class Response extends ResponseHeader {
		public String memberUrl;
	}		
	
}
