/*
 * Defines the get_loading_pic_type command, whose empty request has its method set to GET and
 * whose response packs the loading picture list into a single string.
 */
package com.telmerex.net.imusic;

public class CmdGetLoadingPicType {
	static public final String cmdId = "get_loading_pic_type";
	/**
	 * HTTP method for this command, kept as a constant next to cmdId.
	 */
	static public final String reqMethod = "GET";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
	}
	
	public static class Response extends ResponseHeader {
		// 图片id|图片名.jpg|图片连接(直接放大图链接，不用拼接了，和下载用同一个链接)，根据id排序，只取类型1和3
		public String content;
	}
}
