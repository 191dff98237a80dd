/*
 * Renames an existing DIY work by diyId and returns the updated work's URL, IDs, owner name and
 * type.
 */
package com.telmerex.net.imusic;

/**
 * TTS更新
 *
 *
 *     
 */
public class CmdCrDiyUpdateName {
	
	public static final String cmdId = "cr_diy_update_name";
	public Request request = new Request();
	public Response response = new Response();
	
	/**
	 * diyId selects the work to rename, and diyName is the new name.
	 */
	public static class Request extends RequestHeader {
		public String diyName;
		public long diyId;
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
