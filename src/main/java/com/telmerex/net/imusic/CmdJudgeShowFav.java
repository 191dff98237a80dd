/*
 * Sends a short-song id and its resource type to judge_show_fav; the int result defaults to 0
 * until it is set, and 0 reads as not followed.
 */
package com.telmerex.net.imusic;

/**
 * 接口: judge_show_fav
 * 描述：本接口考虑短歌时使用,通过resid和restype判断是否已经收藏
 */
public class CmdJudgeShowFav {
	public static final String cmdId = "judge_show_fav";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long showId;//短歌id
		public int resType;//短歌:1001
	}
	
	public static class Response extends ResponseHeader {
		public int result;//1已关注，其他未关注
	}		
	
}
