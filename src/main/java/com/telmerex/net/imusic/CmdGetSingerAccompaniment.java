/*
 * Pairs the get_singer_accompaniment command with a paged Request that names a singer by
 * singerName and resid. Its Response gives the total count and one page of Accompaniment entries.
 * The constructor builds both objects.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Accompaniment;

import java.util.List;

/**
 * Description:获取歌手伴奏列表
 */


public class CmdGetSingerAccompaniment {

	public static final String cmdId = "get_singer_accompaniment";
	public Request request;
	public Response response;

	public CmdGetSingerAccompaniment() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		public String singerName;
		public int resid;
		/**
		 * 专辑分页模式的登陆信息
		 */
		public int page;
		public int size;

	}

	public static class Response extends ResponseHeader {
		public int count;// 歌手伴奏总数
		public List<Accompaniment> data;// 伴奏列表
	}

}
