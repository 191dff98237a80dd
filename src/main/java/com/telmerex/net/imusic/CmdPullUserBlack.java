/*
 * Asks pull_user_black whether a member is blacklisted by sending a type and a member id; the
 * reply's isBlacklist integer is 0 until it is set.
 */
package com.telmerex.net.imusic;

/**
 * 是否在黑名单里
 */

public class CmdPullUserBlack {
	
	public static final String cmdId = "pull_user_black";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		
		public int type;
		public String memberId; //会员ID

	}

	public static class Response extends ResponseHeader { 
		
		public int isBlacklist;

	}

}
