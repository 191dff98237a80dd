/*
 * Defines the get_mv_bit_rate_list command: a request names the MV resId together with the
 * playback urlType, the calling source and the parent context, and the reply wraps the bitrates
 * and their URLs in a DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * 根据MVID从网络上获取可用的码率以及每一个码率对应的URL列表信息
 */
public class CmdGetMvBitRateList {
	public static final String cmdId = "get_mv_bit_rate_list";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resId;
		/**
		 * 1. 血统或插片在线回放 2. 血统或插片下载回放 3. 直播点播
		 */
		public int urlType;
		/**
		 * search:搜索；lyrics：歌词；player：播放器；songlist：播放列表
		 */
		public String source;
		/**
		 * Together with parentPath, parentId and purchaseType describe where the request came
		 * from; they are sent as they are set.
		 */
		public long parentId;
		public int purchaseType;
		public String parentPath;
	}
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}

}
