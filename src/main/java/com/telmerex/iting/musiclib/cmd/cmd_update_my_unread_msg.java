/*
 * Describes the command that marks as read all messages from the one conversation partner given in
 * fromMemberId; the reply holds only the shared header fields.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 说明：消息：单个A 用户，清空未读消息
 */
public class cmd_update_my_unread_msg {
	public static final String cmdId = "update_my_unread_msg";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		// 与谁聊天过的所有消息之类标记为已读 这个是memberid
		public String fromMemberId;
	}

	public static class Response extends ResponseHeader {

	}
}
