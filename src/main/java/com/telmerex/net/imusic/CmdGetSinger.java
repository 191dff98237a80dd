/*
 * Pairs the get_singer command with a Request and a Response, both created by the constructor. The
 * Request names a singer by boxed resid or by singerName, plus parentId. The Response's result is
 * a Singer.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Singer;

/**
 * Description:获取歌手（组合)资料包含专辑列表
 */
public class CmdGetSinger {
	public static final String cmdId = "get_singer";
	public Request request;
	public Response response;

	public CmdGetSinger() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {

		/**
		 * 歌手ID
		 */
		public Long resid;
		/**
		 * 歌手名称
		 */
		public String singerName;
		/**
		 * 专辑分页模式的登陆信息
		 */
		public long parentId;

	}

	public static class Response extends ResponseHeader {
		/**
		 * 歌手(组合)资料
		 */
		public Singer result;
	}

}
