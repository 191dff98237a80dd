/*
 * Defines get_playlist_tag_list, whose request has no own fields and whose response returns tab
 * names plus Tag groups, each a typeName with its labelList; getMarkId returns a fixed key for
 * every request.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdGetPlaylistTagList {
	public static final String cmdId = "get_playlist_tag_list";
	public Request request = new Request();
	public Response response = new Response();

	public static class Tag {
		public String typeName;
		public List<String> labelList;
	}

	public static class Request extends RequestHeader {
	}

	public static class Response extends ResponseHeader {
		public List<String> tabs;
		public List<Tag> tags;
	}

	public String getMarkId() {
		return "get_playlist_tag_list";
	}
}
