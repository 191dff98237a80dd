/*
 * Registration request for member_register, carrying phone, registration type, verification code
 * and account id; the response adds nothing to its header.
 */
package com.telmerex.net.imusic;

public class CmdMemberRegister {
	
	public static final String cmdId = "member_register";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		
		public String phone;//手机号
		public Integer type;//注册类型
		public String validCode;//验证码
		public Long loginAccountId;//登录账号ID
		
	}

	public static class Response extends ResponseHeader { 
		
	}

}
