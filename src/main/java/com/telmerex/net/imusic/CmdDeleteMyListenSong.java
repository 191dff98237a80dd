/*
 * Removes one entry from the user's listening history by resId; the response has only the header
 * status.
 */
package com.telmerex.net.imusic;

/**
 * 删除我的听歌记录
 * 
    $cmd    delete_my_listen_song
   	$resId  需删除的resId
 */

public class CmdDeleteMyListenSong {
	public static final String cmdId = "delete_my_listen_song";

	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resId;
	}

	public static class Response extends ResponseHeader {

	}

}
