/*
 * Subscription order for musicpackage_subscribe: the request names a product, a price id and a
 * source, and the response returns the outcome as a DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * 接口: musicpackage_subscribe
 * 描述：包月订购接口
 */
public class CmdMusicpackageSubscribe {
	public static final String cmdId = "musicpackage_subscribe";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String productId;
		public Integer priceId;
		public String source;
	}  
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}		
	
}
