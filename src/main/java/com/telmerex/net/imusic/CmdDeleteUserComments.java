package com.telmerex.net.imusic;

/**
 * 删除评论信息
 * 
 	$cmd      delete_user_comments
	$resId	  资源ID
	$resType  资源类型
	$commentId  评论ID
	
	status	返回状态
	msg	返回错误信息
	
 */

public class CmdDeleteUserComments {
	/**
	 * Command id for deleting a comment.
	 */
	public static final String cmdId = "delete_user_comments";

	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resId;
		public int resType;
		public long commentId;
	}

	public static class Response extends ResponseHeader {
	}

}
