/*
 * Pairs the get_similarity_songs command with a paged Request keyed by a song's resId and a
 * Response returning a Song list with its parentPath. The constructor creates both, so neither is
 * null on a new instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Song;

import java.util.List;

/**
 * Description:获取歌曲相似推荐
 */
public class CmdGetSimilaritySongs {

	public static final String cmdId = "get_similarity_songs";
	public Request request;
	public Response response;

	public CmdGetSimilaritySongs() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		/**
		 * 分页
		 */
		public int page;
		/**
		 * 分页数量
		 */
		public int size;
		/**
		 * 父级路径
		 */
		public String parentPath;
		/**
		 * 资源ID
		 */
		public long resId;

	}

	public static class Response extends ResponseHeader {
		// Song
		public List<Song> songlist;
		/**
		 * 命名路径
		 */
		public String parentPath;
	}
}
