/*
 * Defines the get_lyric command: the request names a song by id, name, singer and an md5 string,
 * and the response returns the lyric text and its translation.
 */
package com.telmerex.net.imusic;

/**
 * 获取逐字歌詞
 */
public class CmdGetLyric {
	public static final String cmdId = "get_lyric";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int song_id;
		public String song_name;
		public String singer_name;
		public String md5Str ;
	}
	
	public static class Response extends ResponseHeader {
		public String lyric;
		public String translateLyric;
	}
	
}
