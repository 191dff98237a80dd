/*
 * Defines the command that fetches the MV category tags as VideoCatagoryEntry items; its cmdId is
 * get_music_video_by_type_tags, and its request carries only the header.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.VideoCatagoryEntry;

import java.util.List;

/**
 * 获取大家都在用那个MV分类标签
 *
 */
public class CmdGetMusicVideoCatagory {
	public static final String cmdId = "get_music_video_by_type_tags";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {

	}
	
	public static class Response extends ResponseHeader {
		public List<VideoCatagoryEntry> categoryList;
	}
}
