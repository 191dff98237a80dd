/*
 * Deletes one message identified by the string id; the response has only the header status.
 */
package com.telmerex.net.imusic;

/**
 * 	删除消息
 * 	
 *      cmdId	                del_notify
 *      id	                    消息ID
 *      状态	        			    ok/其他
 *      msg	        		        错误提示信息
 *      
 */
public class CmdDelNotify {
	
	public static final String cmdId = "del_notify";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String  id;
	}

	public static class Response extends ResponseHeader {
	}

}
