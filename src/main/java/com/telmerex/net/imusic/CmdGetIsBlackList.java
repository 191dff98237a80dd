/*
 * Defines the get_is_black_list command. Both response fields are strings, so callers compare
 * isBlackList against its text values rather than testing a boolean.
 */
package com.telmerex.net.imusic;

/**
 * 判断当前用户是否在彩铃黑名单中
 */
public class CmdGetIsBlackList {
	public static final String cmdId = "get_is_black_list";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String memberId; // 用户ID。登陆后传，没登陆不传
	}
	
	public static class Response extends ResponseHeader{
		public String isBlackList; // 用户是否在彩铃黑名单中，是则为yes，否则为no
		public String isBlackListToast; //对应 isBlackList=yes的toast，可为空
	}
}
