/*
 * Defines the get_music_video_customize_label command: an empty request returns the list of
 * UserCustomizeLabel entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.UserCustomizeLabel;

import java.util.List;

/**
 * 获取大家都在用那个MV分类标签
 *
 */
public class CmdGetMusicVideoCustomizeLabel {
	public static final String cmdId = "get_music_video_customize_label";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {

	}
	
	public static class Response extends ResponseHeader {
		public List<UserCustomizeLabel> labelList;
	}
}
