/*
 * Defines the get_is_4G_user command. The Request sends a resource type, and the Response returns
 * userType and a toast text.
 */
package com.telmerex.net.imusic;

//判断是否4G用户
public class CmdGetIs4GUser {
	public static final String cmdId = "get_is_4G_user";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public int resType;
	}
	
	public static class Response extends ResponseHeader{
		   public int userType;//1-用户是4G客户 其他情况值为2，展示toast
		   public String toast;
	}
}
