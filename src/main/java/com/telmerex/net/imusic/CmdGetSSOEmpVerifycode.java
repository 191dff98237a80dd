/*
 * Holds the get_sms_verifycode_ssoemp command id with a Request and a Response that add no fields
 * to their headers; the constructor creates both.
 */
package com.telmerex.net.imusic;

/**
 * Description:短信验证码获取(SSO平台)
 */


public class CmdGetSSOEmpVerifycode {

	public static final String cmdId = "get_sms_verifycode_ssoemp";

	public Request request;
	public Response response;

	public CmdGetSSOEmpVerifycode() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {

	}

	public static class Response extends ResponseHeader {

	}

}
