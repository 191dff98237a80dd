/*
 * Under "res_purchase_local", holds the purchase fields as primitives that default to 0, and
 * receives both a resource URL and a DialogElement result in the response.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdResPurchaseLocal {
	public static final String cmdId = "res_purchase_local";
	
	public Request request;
	public Response response;
	
	public CmdResPurchaseLocal(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
		public String resUrl; //资源URL
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		public long resId;//资源ID
		public int resType;//资源类型
		/**
		 * Being an int, an unset purchaseType is 0, the same number as PURCHASE_TYPE_NONE in
		 * CmdResPurchase.Request.
		 */
		public int purchaseType;// 收费类型
		public long parentId;//父资源ID
	}
}
