/*
 * Pairs a "res_purchase" request, which names a resource and a purchaseType, with a response that
 * has no fields of its own.
 */
package com.telmerex.net.imusic;

public class CmdResPurchase{
	public static final String cmdId = "res_purchase";
	
	public Request request;
	public Response response;
	
	public CmdResPurchase(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader{
		public Long resId;// 资源ID
		public Integer resType;// 资源类型
		public Integer purchaseType;// 收费类型
		public long parentId;// 父资源ID

		/**
		 * These three constants are the values meant for purchaseType; the field itself is an
		 * Integer and stays null until set.
		 */
		public static final int PURCHASE_TYPE_NONE = 0;// 无费
		public static final int PURCHASE_TYPE_PRE_LISTEN = 1;// 试听
		public static final int PURCHASE_TYPE_DOWNLOAD = 2;// 下载
	}
	public static class Response extends ResponseHeader{
		
	}
}
