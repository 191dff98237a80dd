/*
 * Defines the get_mv_url command: a resId, a source and a bitrate go out, and the MV play URL, a
 * section URL and an extension come back, the extension telling which kind of player to use.
 */
package com.telmerex.net.imusic;

/**
 * 根据MVID和码率从网络上获取MV播放地址
 */
public class CmdGetMvUrl {
	public static final String cmdId = "get_mv_url";
	 /**
	  * Values for Request.source; the comment on source also lists search and songlist.
	  */
	 public static final String SOURCE_SEARCH = "search";
	 public static final String SOURCE_SONG_LIST = "songlist";
	 public static final String SOURCE_PLAYER = "player";
	 /**
	  * Values that the response's extension field is compared against: media for the system player
	  * and html for a web page.
	  */
	 public static final String EXTEMSION_MEDIA = "media";
	 public static final String EXTEMSION_HTML = "html";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public Long resId;
		/**
		 * search:搜索；songlist：播放列表
		 */
		public String source;
		/**
		 * 	码率 大于0的Mv码率；非法码率传递0
		 */
		public int bitRate;
		/**
		 * Primitive, so it is sent as 0 when not set, whereas resId is a Long and stays null.
		 */
		public long parentId;
	}
	
	public static class Response extends ResponseHeader {

		public String mvUrl;
        public String mvSectionUrl;
        /*view使用不同的player，media使用系统player，html使用h5*/
        public String extension;
	}
}
