/*
 * Pairs the request and response for get_user_home_page: the request names a member, and the
 * response carries that member's profile text, counters for notices, messages, replies, following
 * and followers, and several status fields.
 */
package com.telmerex.net.imusic;

public class CmdGetUserHomePage {
	public static final String cmdId = "get_user_home_page";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public String memberId; // 用户ID
	}

	public static class Response extends ResponseHeader {
		public String backgroundUrl;
		public String nickName;
		public String headImage;
		public String sex;
		public String tags;
		public int unreadNotifiesCount;
		public int personalMsgCount;
		public int commentRepliesCount;
		public int followingCount;
		public int followerCount;
		public int isOfficial;
		/**
		 * These four status fields are strings while isOfficial is an int, so checks on them
		 * compare strings, not numbers.
		 */
		public String isBlacklist;
		public String isPulledBlack;
		public String isFollowing;
		public String isVip;
	}
}
