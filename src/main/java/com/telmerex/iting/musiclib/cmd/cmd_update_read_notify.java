/*
 * Describes the command that turns unread notifications into read ones: Request sets type to one
 * of the TYPE_ constants and names the notifications in uniqueIds, while Response holds only
 * header fields.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 说明：消息：更新未读消息变为已读消息
 */
public class cmd_update_read_notify {
	public static final String cmdId = "update_read_notify";
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {

		/**
		 * 消息类型 1.关注 2.评论、回复 3.点赞
		 */
		public static final int TYPE_FOLLOW = 1;
		public static final int TYPE_COMMENT = 2;
		public static final int TYPE_LIKE = 3;
		/**
		 * Expected to hold TYPE_FOLLOW, TYPE_COMMENT or TYPE_LIKE; nothing here checks the value.
		 */
		public int type;
		// notifyId
		public String uniqueIds ;

	}

	public static class Response extends ResponseHeader {

	}
}
