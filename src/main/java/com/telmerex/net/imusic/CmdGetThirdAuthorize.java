/*
 * Pairs the request and response for get_third_authorize: the request is only the header, and the
 * response returns ThirdAuthorize entries plus key, hash key, vector and URL strings whose names
 * start with uac.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ThirdAuthorize;

import java.util.List;

public class CmdGetThirdAuthorize {
    public static final String cmdId = "get_third_authorize";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {}

	public static class Response extends ResponseHeader {
		public List<ThirdAuthorize> result;
		public String uac3desKey;
	    public String uac3desHashKey;
	    public String uac3desVector;
		public String uacAuthUrl;
		public String uacLogoutUrl;
		public String uacTicketUrl;
		public String uacRegisterUrl;
	}
}
