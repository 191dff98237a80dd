/*
 * Sends productId and feeId strings and returns a DialogElement result, the same shape as
 * CmdSsoSdkSubscribeFeedback but under its own cmdId; the constructor creates both halves.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

/**
 * 喜马拉雅VIP包月计费命令号
 */
public class CmdSubscribeFeedbackXimalayaVip {
	public static final String cmdId = "subscribe_feedback__ximalaya_vip";
	
	public Request request;
	public Response response;
	
	public CmdSubscribeFeedbackXimalayaVip(){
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
