/*
 * Under "subscribe_musicpackage_info", sends only the inherited header fields and receives a
 * single Product in the response.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Product;

public class CmdSubscribeMusicpackageInfo {
	public static final String cmdId = "subscribe_musicpackage_info";
	
	public Request request;
	public Response response;
	
	public CmdSubscribeMusicpackageInfo(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {

	}

	public static class Response extends ResponseHeader
	{
		public Product result;     //产品对象
	}
}
