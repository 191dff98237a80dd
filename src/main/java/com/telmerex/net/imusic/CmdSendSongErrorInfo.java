/*
 * Under "send_song_error_info", sends a song's id, name and singer along with an error type and
 * description, expecting a header-only response.
 */
package com.telmerex.net.imusic;

public class CmdSendSongErrorInfo {
	public static final String cmdId = "send_song_error_info";
	
	/**
	 * These codes are ints while errorType is a String, so a code must be converted to text before
	 * it is stored there.
	 */
	public static final int ERROR_TYPE_AUDIO = 1;
	public static final int ERROR_TYPE_LRC = 2;
	public static final int ERROR_TYPE_PIC = 3;
	
	public Request request;
	public Response response;
	
	public CmdSendSongErrorInfo(){
		this.request = new Request();
		this.response = new Response();
	}

	public static class Response extends ResponseHeader {
	}
	
	public static class Request extends RequestHeader {
	    public String clientId;   // 客户端唯一标识

	    public long resId;        // 歌曲ID 长整型

	    public String errorType;  // 错误类型

	    public String song;       // 歌名

	    public String singer;     // 歌手名

	    public String errorDesc;  // 错误描述  
	}

}
