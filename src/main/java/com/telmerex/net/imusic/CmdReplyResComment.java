/*
 * Sends a reply to an existing comment on a resource through reply_res_comment, and parses the
 * server's answer. The Response's fromJSON reads the header and then builds resObject from the
 * nested "resObject" object via ResBase. toJSON writes only the header, so resObject is not
 * serialized.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;

import org.json.JSONObject;

/**
 * RES评论回复
 * 
 * 
 */
public class CmdReplyResComment {

	public static final String cmdId = "reply_res_comment";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {

		public long resId;
		public String content; // 评论内容
		public Integer resType; // 001歌曲，021专辑
		public long commentId;

	} 

	public static class Response extends ResponseHeader implements JSONAble {

		public ResBase resObject;

		@Override
		public JSONObject toJSON(JSONObject json) {
			if (json == null) {
				json = new JSONObject();
			}

			super.headerToJSON(json);

			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (json == null) {
				return;
			}

			super.headerFromJSON(json);

			resObject = ResBase.getResFromJSON(JSONUtil.getJSONObject(json,"resObject"));
		}

	}

}
