/*
 * Saves an edited DIY song cut from a resource between startTime and endTime, with name, file,
 * speed and client-side timestamp data. It returns the saved work's identifiers, owner details and
 * share links.
 */
package com.telmerex.net.imusic;

/**
 * 保存DIY歌曲
 *
 */
public class CmdDiyEditSaveCeph {
	
	public static final String cmdId = "cr_diy_edit_save_ceph";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
		public long resid;
		public int startTime;
		public int endTime;
		public String diyName;
        public String diyFile;
        public String description;
        public String speed;
        public String encryptedStr;
        public String timeStampFromClient;
	}
    
	/**
	 * shareUrl and picShareUrl come back alongside the work's own diyUrl.
	 */
	public static class Response extends ResponseHeader {
		
		public String diyUrl;
		public int status;
		public int resId;
		public String userId;
		public String userName;
		public int diyType;
		public long diyId;
		public String userImg;
		public String diyName;

        public String shareUrl;
        public String picShareUrl;

	}

}
