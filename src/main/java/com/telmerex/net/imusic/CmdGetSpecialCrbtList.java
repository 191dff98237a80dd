/*
 * Pairs the request and response for the get_special_crbt_list command: the request asks for one
 * page of a catalog, and the response lists entries, each with a title, a picture URL and a resid.
 */
package com.telmerex.net.imusic;

import java.util.List;

public class CmdGetSpecialCrbtList {
	public static final String cmdId = "get_special_crbt_list";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		/**
		 * This field starts with a fixed catalog id, so callers only need to set page and size
		 * unless they want another catalog.
		 */
		public int catalogId = 63368042;
		public int page;
		public int size;
	}

	public static class Response extends ResponseHeader {
		public List<CrbRes> crbResList;

		public static class CrbRes {
			public String title;
			public String pic_url;
			public int resid;
		}

	}
}
