/*
 * Sends a resource id and type for judge_res_fav and receives a boxed Integer result, which stays
 * null until something assigns it.
 */
package com.telmerex.net.imusic;

/**
 * 判断是否已经收藏
 */

public class CmdJudgeResFav {
	
	public static final String cmdId = "judge_res_fav";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Long resId;//res的ID
		public Integer resType;//res的类型
	}

	public static class Response extends ResponseHeader{ 
		public Integer result;//1表示已收藏，0表示没有收藏
	}

}
