/*
 * The request for queryUserMemberTags, sent as POST, identifies the user by account type, account
 * id and member id; the response returns a code, its message and a list of Tags.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Tags;

import java.util.List;

/**
 * 查询用户的会员标识
 */

public class CmdQueryUserMemberTags {

	public static final String cmdId = "queryUserMemberTags";
	public static final String reqMethod = "POST";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {

		public String account_type;
		public String account_id;
		public String memberId;

	}

	public static class Response extends ResponseHeader {

		public String code;
		public String codeMsg;
		public List<Tags> tags;
	}

}
