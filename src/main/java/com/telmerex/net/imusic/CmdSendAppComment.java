/*
 * Unlike the other commands, identifies itself by the number CMD and wraps the headers as fields
 * instead of inheriting them; the constructor builds only the request, so response stays null
 * until assigned.
 */
package com.telmerex.net.imusic;

/**
 * App评论
 *
 */
public class CmdSendAppComment {
	public static final int CMD = 15;	//客户端命令号
	public int cacheTimeOut = 6000;
	
	public Request request;
	public Response response;
	
	public CmdSendAppComment(){
		this.request = new Request();
	}
	
	public static class Request {
		public RequestHeader reqHeader;
		public Long resId;//  App资源ID
		public long parentId;// 父资源ID
		public String content;// 评论内容
		public Byte score;// 综合评分
		
		public Request(){
			this.reqHeader = new RequestHeader();
		}
	}
	
	public static class Response {
		public ResponseHeader resHeader;
	}
}
