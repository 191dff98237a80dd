/*
 * Pairs the request and response for get_user_info: the request sends a login account id, and the
 * response returns a single UserInfo.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserInfo;

public class CmdGetUserInfo {
	public static final String cmdId = "get_user_info";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Long loginAccountId;
	}

	public static class Response extends ResponseHeader {
		public UserInfo userInfo;
	}
}
