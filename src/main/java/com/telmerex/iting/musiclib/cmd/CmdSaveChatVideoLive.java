/*
 * Declares the save_chat_video_live command as a pair of holders: a Request with boxed gift, chat
 * and content fields, and a Response that adds nothing to the shared header.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdSaveChatVideoLive {
	public static final String cmdId = "save_chat_video_live";
	public Request request;
	public Response response;
	public CmdSaveChatVideoLive() {
		request = new Request();
		response = new Response();
	}
	public static class Request extends RequestHeader {
		public Integer giftCount;
		public Integer chatType;
		public String content;
		public String videoChatTime;
		public Integer giftType;
	}

	public static class Response extends ResponseHeader {

	}
}
