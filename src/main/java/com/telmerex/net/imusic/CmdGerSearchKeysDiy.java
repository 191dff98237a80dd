/*
 * Fetches the DIY search keyword list; the request is header-only, and the keywords come back as
 * strings in keyList.
 */
package com.telmerex.net.imusic;

import java.util.List;

/**
 * 关键字列表接口
 *
 *      cmdId	                          get_search_keys_diy   
 *      keyList	                          关键字列表

 */
public class CmdGerSearchKeysDiy {
	
	public static final String cmdId = "get_search_keys_diy";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
	}

	public static class Response extends ResponseHeader {
		public List<String> keyList;
	}

}
