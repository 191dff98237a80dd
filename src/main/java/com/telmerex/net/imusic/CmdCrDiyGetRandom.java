package com.telmerex.net.imusic;

/**
 * 随机DIY
 *
 *      cmdId	                          cr_diy_get_random    
 *      diyId	                          ID
 *      diyUrl	                          URL   
 *      userId	                          用户ID   
 *      userName  	                      用户名称   
 *      userImg  	                      用户头像    
 *      zans	                          喜欢量   
 *      crs	                              下载量  
 *      comments	                      评论量  
 *      diyName	                          名称  
 *
 */
public class CmdCrDiyGetRandom {
	
	/**
	 * Command id for a single random DIY.
	 */
	public static final String cmdId = "cr_diy_get_random";
	public Request request = new Request();
	public Response response = new Response();
	
	/**
	 * Needs no parameters beyond the header.
	 */
	public static class Request extends RequestHeader {}

	/**
	 * Returns one DIY's fields directly instead of a list; diyId is a boxed Long and may be null.
	 */
	public static class Response extends ResponseHeader {
		public Long diyId;
		public String diyUrl;
		public String userId;
		public String userName;
		public String userImg;
		public int zans;
		public int crs;
		public int comments;
		public String diyName;
	}

}
