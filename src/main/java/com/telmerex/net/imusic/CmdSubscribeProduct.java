/*
 * Sends a product id, a source and a boxed priceId that stays null until set under
 * "subscribe_product", and gets back a DialogElement result plus header fields.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSubscribeProduct {
	public static final String cmdId = "subscribe_product";
	
	public Request request;
	public Response response;
	
	public CmdSubscribeProduct(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		public String productId;// 产品ID
		public String source;// 来源
		public Integer priceId;
	}
}
