/*
 * Pairs the request and response for getUserMemberTags, declared as POST: the request is only the
 * header, and the response returns a list of Tags with a code and a message, the code here being a
 * string.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Tags;

import java.util.List;

public class CmdGetUserMemberTags {
	public static final String reqMethod = "POST";
	public static final String cmdId = "getUserMemberTags";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Request() {
		}
	}

	public static class Response extends ResponseHeader {
		public List<Tags> tags;
        public String code;
        public String codeMsg;
	}
}
