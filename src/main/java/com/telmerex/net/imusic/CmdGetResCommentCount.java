/*
 * Describes the get_res_comment_count command, which sends a resource id and type and gets back
 * the total number of comments.
 */
package com.telmerex.net.imusic;

/**
 * get_res_comment_count 获取音乐评论总数
 */
public class CmdGetResCommentCount {
	public final static String cmdId = "get_res_comment_count";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
        /**
         * Both fields are boxed and stay null unless assigned.
         */
        public Long resId;
        public Integer resType;

	}

	public static class Response extends ResponseHeader {
		public Integer totalRows;
	}
}
