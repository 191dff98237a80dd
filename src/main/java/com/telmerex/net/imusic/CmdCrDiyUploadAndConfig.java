package com.telmerex.net.imusic;

/**
 * 【新】CR-DIY上传：分批上传，然后走配置和审核
 *
 * cmdId	                      cr_diy_upload_and_config   
 * uploadFile     	              上传文件内容
 * md5     	                      上传文件MD5值
 * startPos     	              分批大小
 * fileSize     	              总文件大小
 * ringName     	              铃音名称
 * uploadFilePath     	          服务器回传上传路径     
 * uploadStatus     	          服务器回传上传状态 
 * configStatus                  CP端配置状态
 *
 */
public class CmdCrDiyUploadAndConfig {
	
	/**
	 * Command id for the chunked upload.
	 */
	public static final String cmdId = "cr_diy_upload_and_config";
	public Request request = new Request();
	public Response response = new Response();
	
	/**
	 * Upload in batches: startPos is the offset of this chunk, and fileSize is the total size.
	 */
	public static class Request extends RequestHeader {
		
		public String uploadFile;
		public String md5;
		public int startPos;
		public int fileSize;
		public String ringName;
		/**
		 * Echo back the path the server returned for earlier chunks, so it can continue the same
		 * file.
		 */
		public String uploadFilePath;
	}

	/**
	 * uploadStatus reports the transfer, and configStatus reports the configuration step that
	 * follows it.
	 */
	public static class Response extends ResponseHeader {
		
		public String uploadFilePath;
		public int uploadStatus;
		public int configStatus;
	}

}
