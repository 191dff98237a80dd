/*
 * Describes the user_register command: the request sends phone, password, verify code, mail and a
 * user-entered code, and the response returns user info and a lotteryDraw value, the same shape as
 * the phone/email verify response.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdUserRegister {
	public static final String cmdId = "user_register";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		//手机号码
		public String phone;
		//密码
		public String password;
		//验证码
		public String verifycode;
		//邮箱
		public String mail;
		//用户输入码
		public String incode;
	}
	
	public static class Response extends ResponseHeader {
		public UserInfo userInfo;
		public Integer lotteryDraw;
	}

}
