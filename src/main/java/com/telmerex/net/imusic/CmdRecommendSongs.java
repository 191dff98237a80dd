/*
 * Paged recommend_songs query keyed by a parent id and a string song id; the response returns a
 * page of ResBase items with the page number and total pages.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public class CmdRecommendSongs {

	public static final String cmdId = "recommend_songs";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public long parentId;
		public String resId;// 歌曲Id
		public int page;
		public int maxRows;

	}

	public static class Response extends ResponseHeader {

		public int totalPage;
		public int pageNum;
		public List<ResBase> result;
	}

}
