/*
 * Fetches the sensitive-word list used for DIY names; the request is header-only, and the words
 * arrive in keyList.
 */
package com.telmerex.net.imusic;

import java.util.ArrayList;

/**
 * 获取敏感词
 *
 *
 *     
 */
public class CmdDiyListName {
	
	public static final String cmdId = "get_diy_list_name";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		
	}

	public static class Response extends ResponseHeader {
		public ArrayList<String> keyList;
		public String message;
	}

}
