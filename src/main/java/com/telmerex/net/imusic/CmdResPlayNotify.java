/*
 * Same shape as CmdResDownLoadNotify but under "res_play_notify", with the request also carrying
 * playTime and playType as plain ints that start at 0; the response adds nothing to the header.
 */
package com.telmerex.net.imusic;

public class CmdResPlayNotify {
	public static final String cmdId = "res_play_notify";
	
	public Request request;
	public Response response;
	
	public CmdResPlayNotify(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
	}
	
	public static class Request extends RequestHeader {
		public Long resId;//资源ID
		public Integer resType;//资源类型
		public String parentPath;//父资源
		public long parentId;//父资源ID
		public int playTime;//播放时间
		public int playType;//播放方式
	}
}
