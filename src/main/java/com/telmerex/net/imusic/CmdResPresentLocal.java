/*
 * Variant of the present command under "res_present_local" whose request also carries parentPath,
 * and whose response returns a DialogElement result besides the header.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdResPresentLocal {
	public static final String cmdId = "res_present_local";
	
	public Request request;
	public Response response;
	
	public CmdResPresentLocal(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Response extends ResponseHeader {
		public DialogElement result;
	}
	
	public static class Request extends RequestHeader {
		/**
		 * Unlike CmdResPresent, these ids are primitives, so an unset resId or resType is 0 rather
		 * than null.
		 */
		public long resId;
		public int resType;
		public String parentPath;
		public long parentId;
		public String nickName;
		public String phone;
		public String message;
	}
}
