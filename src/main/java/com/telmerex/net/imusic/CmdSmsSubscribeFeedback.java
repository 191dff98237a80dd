/*
 * Under "sms_subscribe_feedback", sends the purchase fields of a resource along with an SMS code
 * and source, and receives a DialogElement result in addition to the header.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSmsSubscribeFeedback {
	public static final String cmdId = "sms_subscribe_feedback";
	
	public Request request;
	public Response response;
	
	public CmdSmsSubscribeFeedback(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		/**
		 * Primitive fields start at 0 and are never null, unlike the boxed ids of CmdResPurchase.
		 */
		public long resId;//资源ID
		public int resType;//资源类型
		public int purchaseType;// 收费类型
		public long parentId;//父资源ID
		public String smsCode;
		public String source;
	}
}
