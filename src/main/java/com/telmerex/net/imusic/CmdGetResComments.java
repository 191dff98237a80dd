/*
 * Describes the get_res_comments command. It requests one page of comments for a resource and
 * returns the comment list with the row and page totals.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Comment;

import java.util.List;

/**
 * get_res_comments 获取音乐评论列表
 */
public class CmdGetResComments {
	public final static String cmdId = "get_res_comments";
	public Request request=new Request();
	public Response response=new Response();
	
	public static class Request extends RequestHeader{

		public Long resId;
		public Integer resType;
        public Integer pageNum;
        public String commentType;
        public Integer maxRows;
        /**
         * parentId is a primitive long and defaults to 0. The other request fields are boxed and
         * start as null.
         */
        public long parentId;
	}
	
	public static class Response extends ResponseHeader{
		public Integer totalRows;
		public Integer totalPage;
		public Integer pageNum;
        public List<Comment> list;

	}
}
