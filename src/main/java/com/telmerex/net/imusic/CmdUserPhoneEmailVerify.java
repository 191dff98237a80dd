/*
 * Holds the request and response for the user_phone_email_verify command: the request sends an
 * account id, phone, email and verify code, and the response returns user info and a lotteryDraw
 * value.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdUserPhoneEmailVerify {
	public static final String cmdId = "user_phone_email_verify";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Long loginAccountId;
		public String phone;
		public String email;
		public String verifycode;
	}
	
	public static class Response extends ResponseHeader {
		public UserInfo userInfo;
		public Integer lotteryDraw;
	}

}
