/*
 * Defines the get_music_top_songs command: a resource id with page and size paging goes out, and a
 * comment count comes back with a Song list and an MVInfo list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.Song;

import java.util.List;

public class CmdGetMusicTopSong {
	public static final String cmdId = "get_music_top_songs";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int resid;
		public int page;
		/*显示条数*/
		public int size;
	}
	
	public static class Response extends ResponseHeader {
		public int commentCount;
		public List<Song> songlist;
		public List<MVInfo> mvlist;
	}

}
