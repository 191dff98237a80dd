/*
 * Bundles a request, carrying a resource's id, type, parent path and parent id, with a response
 * holding only inherited header fields, under the command id "res_download_notify"; the
 * constructor creates both.
 */
package com.telmerex.net.imusic;

public class CmdResDownLoadNotify {
	public static final String cmdId = "res_download_notify";
	
	public Request request;
	public Response response;
	
	public CmdResDownLoadNotify(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader{
		
	}
	
	public static class Request extends RequestHeader {
		public Long resId;//资源ID
		public Integer resType;//资源类型
		public String parentPath;//父资源
		public long parentId;//父资源ID
	}
}
