/*
 * Pairs the request and response for get_video_list: the request filters by owner, category and
 * type, pages with pagenum and pagesize, and names one video id to ignore; the response lists
 * VideoEntry items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.VideoEntry;

import java.util.List;

public class CmdGetVideoList {
	public static final String cmdId = "get_video_list";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String ownerid;
		public int pagenum;
		public int pagesize;
        public Long category;
        public int ignorevideoid;
        public int type;

	}

	public static class Response extends ResponseHeader {
		public List<VideoEntry> videoList;
	}
}
