/*
 * Holds the fields of a "save_ksong" request (score, resource and song ids, ksongName, cephPath,
 * scoreNum, showScore, description, playTime, kSongFile, client timestamp and pic), and a response
 * returning a KSong.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.KSong;

public class CmdSaveKsong {
	public static final String cmdId = "save_ksong";
	
	public Request request;
	public Response response;
	
	public CmdSaveKsong(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
	    public KSong ksong;	// K歌
	}
	
	public static class Request extends RequestHeader {
		/**
		 * Every field is primitive or String, so unset numbers stay 0 and unset strings stay null.
		 */
		public int score;
		public long resId;
		public long songId;
		public String ksongName;
		public String cephPath;
		public long scoreNum;
		public int showScore;
		public String descpt;
		public long playTime;
		public String kSongFile;
		public String timestampFromClient;
		public String pic; // 图片
	}
}
