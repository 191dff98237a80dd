/*
 * Pairs the get_singer_album_songs command with a paged Request keyed by a singer's resid. Its
 * Response holds two lists: MusicPlayList entries and AlbumInfo albums. The constructor creates
 * both objects, and each list stays null until the response is filled.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AlbumInfo;
import com.telmerex.net.imusic.element.MusicPlayList;

import java.util.List;

/**
 * Description:获取歌手专辑歌曲
 */
public class CmdGetSingerAlbumSongs {
	public static final String cmdId = "get_singer_album_songs";
	public Request request;
	public Response response;

	public CmdGetSingerAlbumSongs() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		/**
		 * 歌手ID
		 */
		public long resid;
		/**
		 * 分页
		 */
		public int page;
		/**
		 * 分页数量
		 */
		public int size;

	}

	public static class Response extends ResponseHeader {

		public List<MusicPlayList> musicPlayListList;
		/**
		 * 专辑
		 */
		public List<AlbumInfo> albumlist;
	}

}
