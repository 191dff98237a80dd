/*
 * Defines the get_musiclist_by_songid command, which asks for one page of MusicPlayList entries
 * linked to the resource given by resid, with page and size setting the paging.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MusicPlayList;

import java.util.List;

public class CmdGetMusicListBySongId {
	public static final String cmdId = "get_musiclist_by_songid";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int resid;
		public int page;
		public int size;
	}
	
	public static class Response extends ResponseHeader {
		public List<MusicPlayList> musicPlayListList;
	}
}
