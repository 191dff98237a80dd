/*
 * Defines the get_jump_params command, which sends one link and gets the parsed parameters back as
 * a single result string.
 */
package com.telmerex.net.imusic;

/**
 * 获取跳转连接中的参数
 */
public class CmdGetJumpParams {
	public static final String cmdId = "get_jump_params";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String url; // 跳转连接
	}
	
	public static class Response extends ResponseHeader{
		public String result; // 解析连接返回参数，
	}
}
