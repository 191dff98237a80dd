/*
 * Same as CmdSmsSubscribeFeedback under "sms_subscribe_local" but without smsCode: the resource
 * purchase fields plus source go out, and a DialogElement result comes back.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSmsSubscribeLocal {
	public static final String cmdId = "sms_subscribe_local";
	
	public Request request;
	public Response response;
	
	public CmdSmsSubscribeLocal(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		public long resId;//资源ID
		public int resType;//资源类型
		public int purchaseType;// 收费类型
		public long parentId;//父资源ID
		public String source;
	}
}
