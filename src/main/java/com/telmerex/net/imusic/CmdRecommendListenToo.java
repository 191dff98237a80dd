/*
 * Paged recommend_listen_too query: the request gives a resource id, a parent id, a page and a row
 * count, and the response returns Ring items along with the page totals.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

public class CmdRecommendListenToo {

	public static final String cmdId = "recommend_listen_too";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public long resId;
		public long parentId;
		public int page;
		public int maxRows;

	}

	public static class Response extends ResponseHeader {

		public int totalPage;
		public int pageNum;
		public List<Ring> result;
	}

}
