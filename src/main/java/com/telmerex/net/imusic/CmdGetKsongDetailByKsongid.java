/*
 * Defines the get_ksong_detail_by_ksongid command. ksongid is a boxed Long, so it can be left
 * null, while type is an int that defaults to 0.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.KSong;

//根据ksongid获取详情
public class CmdGetKsongDetailByKsongid {
	public static final String cmdId = "get_ksong_detail_by_ksongid";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public Long ksongid;
        public int  type; // 0-歌曲 , 1-mv   ,不传返回音频       
	}
	
	public static class Response extends ResponseHeader{
	    public KSong ksong; // ksong
	}
}
