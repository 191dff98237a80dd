/*
 * Notification for res_buffered_notify that sends a parent id, a resource id and a resource type;
 * resId and resType are boxed, so either may be left null.
 */
package com.telmerex.net.imusic;

/**
 * 接口: res_buffered_notify
 * 描述：歌曲缓存通知
 */
public class CmdResBufferedNotify {
	public static final String cmdId = "res_buffered_notify";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long parentId;//父id
		public Long resId;//资源id
		public Integer resType;//0歌曲00001mv
	}  
	
	public static class Response extends ResponseHeader { 
	}		
	
}
