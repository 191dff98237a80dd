package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Singer;

import java.util.List;

/**
 * Description:获取用户收藏歌手
 */

public class CmdGetSingerFav {

	/**
	 * Command name for the user's favourite singers.
	 */
	public static final String cmdId = "get_singer_fav";
	public Request request;
	public Response response;

	public CmdGetSingerFav() {
		this.request = new Request();
		this.response = new Response();
	}

	/**
	 * Defaults ask for page 1 with 20 rows.
	 */
	public static class Request extends RequestHeader {

		/**
		 * 页码
		 */
		public int pageNum = 1;
		/**
		 * 每页最大数量
		 */
		public int maxRows = 20;

	}

	public static class Response extends ResponseHeader {
		/**
		 * SingerInfo
		 */
		public List<Singer> commonResInfoList;
		/**
		 * 命名路径
		 */
		public String parentPath;
		/**
		 * 总页数
		 */
		public int totalPage;
	}

}
