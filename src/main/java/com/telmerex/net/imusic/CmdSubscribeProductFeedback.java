/*
 * Under "subscribe_product_feedback", sends a product id and pay type as strings and receives a
 * DialogElement result alongside the inherited header fields.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSubscribeProductFeedback {
	public static final String cmdId = "subscribe_product_feedback";
	
	public Request request;
	public Response response;
	
	public CmdSubscribeProductFeedback(){
		this.request = new Request();
		this.response = new Response();
	}

	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		public String productId;// 产品ID
		public String payType;// 支付方式
	}
}
