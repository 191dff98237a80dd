/*
 * Defines the get_music_video_by_type command, which lists MusicVideoEntry items. The request's
 * type field picks the listing (1 ranking, 2 category, 3 custom label, 4 a singer's MVs), and
 * category is the label used for type 3.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MusicVideoEntry;

import java.util.List;

public class CmdGetMusicVideoList {
	public static final String cmdId = "get_music_video_by_type";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		// 用户Id
		public String ownerid;
		/** 1.MV排行榜 2.mv分类 3.自定义分类标签  4.歌手mv列表 */
		public int type;
		/** 当前页数从1开始 */
		public int pageNum;
		/**  显示条数 每页最多条数 */
		public int maxRows;
		/** MV库中视频编号,默认-1 */
		public int ignorevideoid;
		/** 自定义分类标签编号*/
		public Long category;
	}

	public static class Response extends ResponseHeader { 
		public List<MusicVideoEntry> videoList;
	}

}
