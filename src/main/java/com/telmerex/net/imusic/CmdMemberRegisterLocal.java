/*
 * Uses the same request fields as member_register but is sent as member_register_local. The
 * response differs by returning a DialogElement in result, which stays null until it is assigned.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdMemberRegisterLocal {
	
	public static final String cmdId = "member_register_local";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		
		public String phone;//手机号
		public Integer type;//注册类型
		public String validCode;//验证码
		public Long loginAccountId;//登录账号ID
		
	}

	public static class Response extends ResponseHeader { 
		public DialogElement result;
	}

}
