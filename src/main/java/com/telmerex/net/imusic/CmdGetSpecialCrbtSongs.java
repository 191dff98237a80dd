/*
 * Pairs the request and response for get_special_crbt_songs: the request names a catalog, a page
 * and a page size, and the response carries the songs returned.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Song;

import java.util.List;

public class CmdGetSpecialCrbtSongs {
	public static final String cmdId = "get_special_crbt_songs";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		/**
		 * This field has no preset value, unlike the catalogId in CmdGetSpecialCrbtList, so it
		 * stays 0 unless the caller sets it.
		 */
		public int catalogId;
		public int page;
		public int size;
	}

	public static class Response extends ResponseHeader {
		public List<Song> songlist;
	}
}
