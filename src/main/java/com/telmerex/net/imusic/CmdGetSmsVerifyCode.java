/*
 * Pairs the get_sms_verifycode command with a Request carrying the phone number and a type string,
 * and a Response that adds nothing to its header. The constructor creates both.
 */
package com.telmerex.net.imusic;

/**
 * 获取短信验证码
 */
public class CmdGetSmsVerifyCode {
	
	public static final String cmdId = "get_sms_verifycode";
	
	public Request request;
	public Response response;
	
	public CmdGetSmsVerifyCode() {
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {
		/**
		 * 手机号
		 */
		public String phone;
		/**
		 * 类型
		 */
		public String type; //short_cmcc(必须), short_cmhk(必须), read_gsm
	}
	
	public static class Response extends ResponseHeader {	
		
	}
	
}
