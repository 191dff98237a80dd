/*
 * Pairs the get_short_video_by_videoid command with a Request and a Response, both built by the
 * constructor. The Request names a boxed video id and a list type. The Response carries one
 * VideoEntry.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.VideoEntry;

/**
 * Description:根据视频id获取视频详情
 */

public class CmdGetShortVideoByVideoid {

	public static final String cmdId = "get_short_video_by_videoid";

	public Request request;
	public Response response;

	public CmdGetShortVideoByVideoid() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {

		/**
		 * 视频id
		 */
		public Long videoid;
		/**
		 * type:0 热门 1专辑内其他热门 3历史记录
		 */
		public int type;

	}

	public static class Response extends ResponseHeader {

		public VideoEntry shortVideo;

	}

}
