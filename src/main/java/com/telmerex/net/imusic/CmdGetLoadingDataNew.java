/*
 * Describes the get_loading_data_new command: the request sends a string id, and the response
 * holds a hasNew flag and a list of LoadingPic entries, each carrying several picture URLs.
 */
package com.telmerex.net.imusic;

import java.util.List;

/**
 * 获取拍照有礼数据
 */
public class CmdGetLoadingDataNew {
	static public final String cmdId = "get_loading_data_new";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {

		public String id;

	}

	public static class Response extends ResponseHeader {

		public boolean hasNew;
		public List<LoadingPic> result;
	}

	/**
	 * One dated entry of loading content with its text, location and list of picture URLs.
	 */
	public static class LoadingPic {
		public Long id;
		public String content;
		public String location;
		public String startDate;
		public String endDate;
		public List<String> picUrl;
	}
}
