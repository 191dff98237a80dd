/*
 * Defines the get_lyric_image command: the song and singer names go out, and the reply brings back
 * a lyric fragment image and the lyric text used to match the song.
 */
package com.telmerex.net.imusic;

/**
 * 从网络上获取歌曲对应的逐字歌词片段图片链接（或文件名）
 */
public class CmdGetLyricImage {
	public static final String cmdId = "get_lyric_image";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String song_name;
		public String singer_name;
	}
	
	public static class Response extends ResponseHeader {
		public String image;//逐字歌词片段
        public String lyric;//漫歌歌词，用于匹配歌曲
	}
	
}
