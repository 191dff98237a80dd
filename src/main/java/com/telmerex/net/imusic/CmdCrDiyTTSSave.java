/*
 * Saves a TTS result as a DIY work from a resource URL and name, returning the saved work's URL,
 * IDs, owner name and type.
 */
package com.telmerex.net.imusic;

/**
 * TTS合成web
 *
 *
 *     
 */
public class CmdCrDiyTTSSave {
	
	public static final String cmdId = "cr_diy_tts_save";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String diyName;
		public String resUrl;
	}

	public static class Response extends ResponseHeader {
		public String diyUrl;
		public int status;
		public long userId;
		public long diyId;
		public String diyName;
		public String userName;
		public int diyType;
	}

}
