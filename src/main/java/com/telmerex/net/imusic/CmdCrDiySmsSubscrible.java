package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * 短信订购开通cr包diy包
 *
 *      cmdId	                          cr_diy_sms_subscribe   
 *      result	                          返回订购成功结果集
 *      imsi	                          Imsi
 *      subscribe	                      是否订购
 *      crOpen	                          开通CR功能
 *      crDiyOpen	                      开通DIY功能
 *      content	                          内容
 *      status	                          返回状态
 *      isCorrect	                      是否成功 
 *  
 */
public class CmdCrDiySmsSubscrible {
	
	/**
	 * Command id for SMS subscription.
	 */
	public static final String cmdId = "cr_diy_sms_subscribe";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {}

	public static class Response extends ResponseHeader {
		/**
		 * The subscription outcome is wrapped in a DialogElement.
		 */
		public DialogElement result; //返回订购成功结果集
	}

}
