/*
 * Pairs a request carrying a singer's resId with a response holding one integer result flag;
 * neither class adds anything beyond these fields.
 */
package com.telmerex.net.imusic;

/**
 * 接口: judge_already_singer_follow
 * 描述：已关注与未关注状态
 */
public class CmdJudgeAlreadySingerFollow {
	public static final String cmdId = "judge_already_singer_follow";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resId;//歌手id
	}
	
	public static class Response extends ResponseHeader {
		public int result;//1已关注，其他未关注
	}		
	
}
