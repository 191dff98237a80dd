/*
 * Pairs a request that names one ksong entry by id with a response whose single integer flag
 * reports whether it is already followed.
 */
package com.telmerex.net.imusic;

/**
 * 接口: judge_ksong_fav
 * 描述：唱吧关注未关注
 */
public class CmdJudgeKsongFav {
	public static final String cmdId = "judge_ksong_fav";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long ksongId;//宝贝id
	}
	
	public static class Response extends ResponseHeader {
		public int result;//1已关注，其他未关注
	}		
	
}
