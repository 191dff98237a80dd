/*
 * Defines the get_ksong_song command, which lists KsongCreator works for one resource ID and type,
 * paged by pageNum and maxRows, with totalRows in the Response.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.KsongCreator;

import java.util.List;

//获取同款作品
public class CmdGetKsongSong {
	public static final String cmdId = "get_ksong_song";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
        public long resId;
        public String type;
        public int pageNum;
        public int maxRows;
	}
	
	public static class Response extends ResponseHeader{
		public int totalRows;
		public int pageNum;
		public int maxRows;
		public List<KsongCreator> kSongCreatorList;
	}
}
