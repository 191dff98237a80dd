/*
 * Defines the get_comment_list_bymy command: a Request that carries the account, the page and the
 * page size, and a Response that fromJSON fills from a server reply. fromJSON reads the header
 * first and takes the row total from "count". It then derives the page count from that total and
 * turns each object in the "comments" array into a Comment. When an entry has a "parent" object, a
 * nested Comment is attached to it. Entries that are not JSON objects are logged and skipped, so
 * the list can be shorter than the array.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表
 */

public class CmdGet_Comment_list_Bymy {
	
	public static final String cmdId = "get_comment_list_bymy";
	
	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		public Integer loginAccountId;//当前用户id
		public Integer page;//页码
		public Integer size;//每页条数
	}

	public static class Response extends ResponseHeader implements JSONAble {

		public List<Comment> list;// 评论列表
		public Integer totalPage;// 总页数
		public Integer pageNum;// 当前页码
		public Integer totalRows;// 总数
		public int unreadCount;
		
		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (json == null) {
				return;
			}

			super.headerFromJSON(json);
			// The row total comes from the "count" key, with 0 as the fallback passed to JSONUtil;
			// a 0 total yields (0 + 9)/10 = 0 pages below.
			totalRows = JSONUtil.getInt(json, "count", 0);
			// Page count assumes 10 rows per page, e.g. 25 rows gives (25 + 9)/10 = 3 pages.
			totalPage = (totalRows + 9)/10;
			
			// A fresh list is made on every call, so parsing again replaces the old entries rather
			// than appending to them. A reply with no "comments" array leaves the list empty
			// rather than null.
			list = new ArrayList<Comment>();
			JSONArray commentJArray = JSONUtil.getJSONArray(json, "comments");
			if (commentJArray != null) {
				for (int j = 0; j < commentJArray.length(); j++) {
					// getJSONObject throws when element j is not an object; the exception is
					// printed, commentJson stays null and that entry is skipped.
					JSONObject commentJson = null;
					try {
						commentJson = commentJArray.getJSONObject(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (commentJson != null) {

						Comment comment = new Comment();
						// Each field falls back to 0 or an empty string when its key is absent,
						// using the defaults handed to JSONUtil.
						comment.id = JSONUtil.getLong(commentJson, "id", 0);
						comment.userId = JSONUtil.getLong(commentJson, "userId", 0);
						comment.loginAccountId = JSONUtil.getLong(commentJson, "loginAccountId", 0);
						comment.user = JSONUtil.getString(commentJson, "user", "");
						comment.headImage = JSONUtil.getString(commentJson, "headImage", "");
						comment.content = JSONUtil.getString(commentJson, "content", "");
						comment.createdDate = JSONUtil.getString(commentJson, "createdDate", "");
						comment.source = JSONUtil.getString(commentJson, "source", "");
						comment.resid = JSONUtil.getLong(commentJson, "resid", 0);
						comment.restype = JSONUtil.getInt(commentJson, "restype", 0);
						comment.memberId = JSONUtil.getString(commentJson, "memberId", "");
						//父评论
						JSONObject parentJson = JSONUtil.getJSONObject(commentJson, "parent");
						// Only one level of parent is read; any "parent" key inside the parent
						// object is ignored.
						if (parentJson != null) {
							Comment parentComment = new Comment();
							parentComment.id = JSONUtil.getLong(parentJson, "id", 0);
							parentComment.userId = JSONUtil.getLong(parentJson, "userId", 0);
							parentComment.loginAccountId = JSONUtil.getLong(parentJson, "loginAccountId", 0);
							parentComment.user = JSONUtil.getString(parentJson, "user", "");
							parentComment.headImage = JSONUtil.getString(parentJson, "headImage", "");
							parentComment.content = JSONUtil.getString(parentJson, "content", "");
							parentComment.createdDate = JSONUtil.getString(parentJson, "createdDate", "");
							parentComment.source = JSONUtil.getString(parentJson, "source", "");
							parentComment.resid = JSONUtil.getLong(parentJson, "resid", 0);
							parentComment.restype = JSONUtil.getInt(parentJson, "restype", 0);
							parentComment.memberId = JSONUtil.getString(parentJson, "memberId", "");
							comment.parent = parentComment;
						}
						list.add(comment);
					}
				}
			}
		}

	}

}
