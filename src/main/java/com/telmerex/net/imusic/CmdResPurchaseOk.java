/*
 * Mirrors CmdResPurchase under "res_purchase_ok", declaring its own copy of the purchase-type
 * constants, but its response also returns resUrl.
 */
package com.telmerex.net.imusic;

public class CmdResPurchaseOk{
	public static final String cmdId = "res_purchase_ok";
	
	public Request request;
	public Response response;
	
	public CmdResPurchaseOk(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {
		public Long resId;//资源ID
		public Integer resType;//资源类型
		public Integer purchaseType;// 收费类型
		public long parentId;//父资源ID

		/**
		 * Same numbers as CmdResPurchase.Request's constants; changing one set without the other
		 * makes the two disagree.
		 */
		public static final int PURCHASE_TYPE_NONE = 0;//无费
		public static final int PURCHASE_TYPE_PRE_LISTEN = 1;// 试听
		public static final int PURCHASE_TYPE_DOWNLOAD = 2;// 下载
	}
	
	public static class Response extends ResponseHeader {
	    public String resUrl; //资源URL
	}
}
