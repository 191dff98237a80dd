/*
 * Holds the request fields (member, page number, page size) and the response fields (notify list,
 * paging totals, unread count) for the get_commentreply_like_notifies command; neither class
 * builds or parses JSON itself.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.CommentLikeNotify;

import java.util.List;

public class CmdGet_commentreply_like_notifies {
	
	public static final String cmdId = "get_commentreply_like_notifies";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String memberId;
		public int pageNum;
		public int maxRows;
	}

	public static class Response extends ResponseHeader {

		public List<CommentLikeNotify> list;// 评论列表
		public int totalPage;// 总页数
		public int pageNum;// 当前页码
		public int totalRows;// 总数
		public int unreadCount;
	}

}
