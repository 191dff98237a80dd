/*
 * Pairs the request and response for get_user_online_service: the request sends only the header,
 * and the response returns one onlineUrl string.
 */
package com.telmerex.net.imusic;

public class CmdGetUserOnlineService {
	public static final String cmdId = "get_user_online_service";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
	}

	public static class Response extends ResponseHeader {
		public String onlineUrl;
	}
}
