/*
 * Uploads a recorded DIY song with a resource ID and name, and returns the saved work's URL, IDs,
 * owner name and type.
 */
package com.telmerex.net.imusic;

/**
 * 上传DIY歌曲ceph
 *
 *
 *     
 */
public class CmdCrDiyRecordUploadSave {
	
	public static final String cmdId = "cr_diy_record_upload_save";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long resid;
		public String diyName;
		/**
		 * The file content travels as a String field inside the request, not as binary.
		 */
		public String fileBytes;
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
