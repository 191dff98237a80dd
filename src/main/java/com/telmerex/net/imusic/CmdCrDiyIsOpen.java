package com.telmerex.net.imusic;

/**
 * 检查是否开通Diy功能，即歌曲编辑功能
 *
 *      cmdId	                        cr_diy_is_open
 *      status	                        状态  
 * 		msg                             错误提示信息
 *      crOpen	                        开通CR包
 * 		crDiyOpen	                    开通DIY包 
 * 		canCancelOrder	                可否退订 
 * 		unUseTime	                    退订时间 
 * 		validTime	                    有效时间 
 * 		orderTime	                    订购时间 
 * 
 */
public class CmdCrDiyIsOpen {
	
	/**
	 * Command id for the DIY-enabled check.
	 */
	public static final String cmdId = "cr_diy_is_open";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}
	/**
	 * Open flags are ints, not booleans; times are returned as strings exactly as the server sends
	 * them.
	 */
	public static class Response extends ResponseHeader {
		public int crOpen;
		public int crDiyOpen;
		public int canCancelOrder;
		public String unUseTime;
		public String validTime;
		public String orderTime;
		public int state;
	}

}
