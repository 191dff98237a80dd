/*
 * Defines the get_mobile_segment command: an empty request, and a reply carrying the number
 * segment data as one string.
 */
package com.telmerex.net.imusic;

/**
 * 中国移动号段信息同步
 */
public class CmdGetMobileSegment {
	public static final String cmdId="get_mobile_segment";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
	}
	
	public static class Response extends ResponseHeader {
		public String segmentStr;
	}
}
