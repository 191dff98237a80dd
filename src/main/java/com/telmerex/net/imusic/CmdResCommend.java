/*
 * Recommends a resource through res_commend, sending a reason message, a nickname, an album path
 * and a phone number; the response has only header fields. Unlike the other commands here, the
 * command object also carries a cacheTimeOut field initialised to 6000.
 */
package com.telmerex.net.imusic;

/**
 * 接口: res_commend
 * 描述：资源推荐
 */
public class CmdResCommend {
	public static final String cmdId = "res_commend";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public int cacheTimeOut = 6000;
	
	public static class Request extends RequestHeader {
		public long parentId;
		public Long resId;
		public Integer resType;
		public String message;// 推荐理由：限长150个字符
		public String nickName;//电台用户昵称
		public String parentPath;// 推荐的专辑id
		public String phone;//手机号
	}  
	
	public static class Response extends ResponseHeader { 
	}		
	
}
