/*
 * Defines the get_h5_url_action command, which sends a scheme string and gets back one h5Url.
 */
package com.telmerex.net.imusic;

/**
 *@Description 获取H5 url
 */
public class CmdGetH5Action {
	public static final String cmdId = "get_h5_url_action";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader{
		public String scheme;
	}
	
	public static class Response extends ResponseHeader{
		public String h5Url;
	}
}
