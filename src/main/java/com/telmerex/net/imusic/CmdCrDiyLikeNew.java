package com.telmerex.net.imusic;

/**
 * 增加/取消喜欢
 *
 *      cmdId	                          cr_diy_like_new   
 *      diyId	                          ID
 *      opType	                          喜欢/取消
 *      status	                          返回状态:ok/其他
 *      likeNum	                          喜欢数
 *      
 */
public class CmdCrDiyLikeNew {
	
	/**
	 * One command serves both like and unlike, selected by opType.
	 */
	public static final String cmdId = "cr_diy_like_new";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public long diyId; //ID
		/**
		 * A string that tells liking apart from cancelling.
		 */
		public String opType; //喜欢/取消  
	}
	public static class Response extends ResponseHeader {
		/**
		 * The updated like count after the operation.
		 */
		public int likeNum;
	}
	
}
