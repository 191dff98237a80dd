/*
 * Defines the get_more_advertise command: an empty request, and a response holding a list of
 * Advertise items in the result field.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Advertise;

import java.util.List;

/**
 * 获取更多广告
 */
public class CmdGetMoreAdvertise {
	public static final String cmdId = "get_more_advertise";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {

	}
	
	public static class Response extends ResponseHeader {
		public List<Advertise> result;
	}

}
