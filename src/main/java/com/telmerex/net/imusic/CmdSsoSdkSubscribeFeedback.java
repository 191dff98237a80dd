/*
 * Under "sso_sdk_subscribe_feedback", sends a product id and fee point as strings and receives a
 * DialogElement result next to the header fields.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSsoSdkSubscribeFeedback {
	public static final String cmdId = "sso_sdk_subscribe_feedback";
	
	public Request request;
	public Response response;
	
	public CmdSsoSdkSubscribeFeedback(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		public String productId;// 产品ID
		public String feeId;// 计费点 
	}
}
