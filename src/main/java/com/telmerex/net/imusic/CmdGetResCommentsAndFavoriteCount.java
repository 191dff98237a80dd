/*
 * Describes the get_res_comments_and_favorite_count command, which sends a resource id and type
 * and gets back its like count and comment total.
 */
package com.telmerex.net.imusic;

/**
 * get_res_comments_and_favorite_count 用于获取id为resId的评论总数、点赞数
 */
public class CmdGetResCommentsAndFavoriteCount {
	public final static String cmdId = "get_res_comments_and_favorite_count";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		/**
		 * Both request fields are primitives, so they are 0 when not set.
		 */
		public long resId;
		public int resType;
		
	}
	
	public static class Response extends ResponseHeader {
		public long likeNum;//点赞数
		public int commentTotalRows;//评论总数
		
	}
}
