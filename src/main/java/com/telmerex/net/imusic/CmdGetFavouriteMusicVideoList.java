/*
 * Defines the get_favorite_music_video_list command. Its Request is an inner class, so it can only
 * be built through an enclosing instance, as the field initializer does.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.MusicVideoEntry;

import java.util.List;

/**
 *@Description 获取所有收录视频
 */
public class CmdGetFavouriteMusicVideoList {
	public static final String cmdId = "get_favorite_music_video_list";
	public Request request = new Request();
	public Response response = new Response();
	
	public class Request extends RequestHeader{
		public int pageNum;
		public int maxRows;
		public String memberId;
	}
	
	public static class Response extends ResponseHeader{
		public int totalRows;
		public List<MusicVideoEntry> musicVideoList;
	}
}
