/*
 * Pairs the getScoreShareAppClientUrl command with a Request carrying memberId and a Response
 * carrying the share URL, the title and the share text in contnet; the constructor creates both
 * objects up front.
 */
package com.telmerex.net.imusic;

/**
 * Description:获取获得积分分享给好友的URL
 */


public class CmdGetScoreShareAppClientUrl {

	public static final String cmdId = "getScoreShareAppClientUrl";

	public Request request;
	public Response response;

	public CmdGetScoreShareAppClientUrl() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {

		/**
		 * 用户ID
		 */
		public String memberId;

	}

	public static class Response extends ResponseHeader {
		/**
		 * 分享URL
		 */
		public String shareUrl;
		/**
		 * 分享title
		 */
		public String title;
		/**
		 * 分享内容
		 */
		public String contnet;
	}

}
