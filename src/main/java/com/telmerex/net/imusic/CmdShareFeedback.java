/*
 * Holds a "share_feedback" request naming a resource, an album, a channel name and a parent id,
 * with a response that has no fields of its own.
 */
package com.telmerex.net.imusic;

public class CmdShareFeedback {
	public static final String cmdId = "share_feedback";
	
	public Request request;
	public Response response;
	
	public CmdShareFeedback(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {
	    public Long resId; // 铃声或彩铃ID
	    public Long albumId; // 专辑ID
	    public String source; // 渠道名
	    public long parentId; // 父资源ID
	}

	public static class Response extends ResponseHeader {}
}
