/*
 * Pairs the request and response for get_subscribe_channel_list: the request sends a login account
 * id, and the response holds the Channel elements in result.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Channel;

import java.util.List;

public class CmdGetSubscribeChannelList {
	public static final String cmdId = "get_subscribe_channel_list";
	public Request request = new Request();
	public Response response = new Response();
	public static class Response extends ResponseHeader {
		public List<Channel> result;
	}
	public static class Request extends RequestHeader {
		public long loginAccountId;
	}
}
