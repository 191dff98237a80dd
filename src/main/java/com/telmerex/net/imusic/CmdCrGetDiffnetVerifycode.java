package com.telmerex.net.imusic;

/**
 * 铃音云彩彩云
 *      
 *      $cmd	                             cr_get_diffnet_verifycode
 *      type	        			             0获取异地验证码 1校验验证码
 *      phone	        			             手机号
 *      colorRingId		        		         铃音id
 *      status		        		         0获取验证码 成功或失败 1校验验证码成功或失败
 *      msg		        		             返回值
 */


public class CmdCrGetDiffnetVerifycode {
	/**
	 * Command id for getting or checking an off-network verify code.
	 */
	public static final String cmdId = "cr_get_diffnet_verifycode";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
		/**
		 * "0" requests a code and "1" verifies one, as the class comment describes.
		 */
		public String type;
		public String phone;
		public String colorRingId;
	}

	public static class Response extends ResponseHeader {
	   
	}
}
