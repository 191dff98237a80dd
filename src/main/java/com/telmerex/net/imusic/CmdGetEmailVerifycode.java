/*
 * Defines the get_email_verifycode command. The Request carries only the email address, and the
 * Response adds no fields to the header.
 */
package com.telmerex.net.imusic;

/**
 * 更换邮箱获取验证码。
 *
 */
public class CmdGetEmailVerifycode {
	public static final String cmdId = "get_email_verifycode";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String email; // 邮箱地址
	}
	
	public static class Response extends ResponseHeader {}
}
