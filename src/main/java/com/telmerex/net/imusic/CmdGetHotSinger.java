/*
 * Defines the get_hot_singer command, marked with reqMethod POST. The Request asks for size
 * singers with the accompany flag, and the Response holds the Singer list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Singer;

import java.util.List;

/**
 * 获取热门歌手返回歌手列表
 *
 */
public class CmdGetHotSinger {
	public static final String cmdId = "get_hot_singer";
	public static final String reqMethod = "POST";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public int size; // 获取个数;
		public int accompany; // 我要伴奏时传1, 普通的热门歌手传0;
	}
	
	public static class Response extends ResponseHeader{
		public List<Singer> resList; // 歌手列表。
	}
}
