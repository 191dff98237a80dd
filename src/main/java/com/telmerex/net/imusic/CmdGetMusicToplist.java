/*
 * Defines the get_music_top_list command, which fetches one page of RankData for a catalog. The
 * parentPath from the previous page is sent, and the response returns a parentPath for the next
 * call.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.RankData;

import java.util.List;

/** 获取榜单列表
 * 
 */
public class CmdGetMusicToplist {
	public static final String cmdId = "get_music_top_list";

	public Request request = new Request();
	public Response response = new Response();

	/**
	 * catalogId has a fixed default, so a caller that sets only the paging fields queries that
	 * catalog; page counts from 1.
	 */
	public static class Request extends RequestHeader {

		/**
		 * 一级菜单：音乐；二级：各音乐馆（华语，欧美，日韩等）；三级：63258624音乐馆榜单列表
		 */
		public int catalogId = 63258563;

		/**
		 * 当前页，从1开始
		 */
		public int page;

		/**
		 * 显示条数
		 */
		public int size;

		/**
		 * 上个页面的parentPath
		 */
		public String parentPath;

	}

	public static class Response extends ResponseHeader {
		public List<RankData> data;
		public String parentPath;
	}

}
