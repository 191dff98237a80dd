/*
 * Defines the get_music_video_by_videoid command: the request gives a video id and a type, and the
 * response returns one MusicVideoEntry.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MusicVideoEntry;

public class CmdGetMusicVideoByVideoid {
	public static final String cmdId = "get_music_video_by_videoid";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Long videoid;
		public int type;
	}

	public static class Response extends ResponseHeader {
		public MusicVideoEntry musicVideo;
	}
}
