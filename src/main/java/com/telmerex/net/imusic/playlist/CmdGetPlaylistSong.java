/*
 * Defines get_playlist_song_new, a paged query for the songs of one playlist, and parses its reply
 * by hand. Response.fromJSON reads the shared header, keeps the raw object, fills the paging
 * fields with defaults for missing keys, then turns each object in the result array into a Ring.
 * getMarkId keys the request by resId and pageNum.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取歌单歌曲列表
 */
public class CmdGetPlaylistSong {
	public static final String cmdId = "get_playlist_song_new";
	public Request request = new Request();
	public Response response = new Response();
	
	/**
	 * Example: resId 42 and pageNum 1 give get_playlist_song_new_42_1.
	 */
	public String getMarkId() {
		return "get_playlist_song_new_" + request.resId + "_" + request.pageNum;
	}

	public static class Request extends RequestHeader {
		public String parentPath;
		public int pageNum;
		public int maxRows;
		public long parentId;
		public long resId;
	}

	public static class Response extends ResponseHeader implements JSONAble {
		public String parentPath;
		public int pageNum;
		public int totalPage;
		public List<Ring> result;
		/**
		 * Holds the whole reply object exactly as passed to fromJSON.
		 */
		public JSONObject jsobject;

		@Override
		public void fromJSON(JSONObject jsonobj) {
			if (jsonobj == null)
				return;
			headerFromJSON(jsonobj);
			this.jsobject = jsonobj;
			parentPath = JSONUtil.getString(jsonobj, "parentPath", "");
			// Created before the array check, so a reply without a result array leaves an empty
			// list, not null.
			result = new ArrayList<Ring>();
			pageNum = JSONUtil.getInt(jsonobj, "pageNum", 0);
			totalPage = JSONUtil.getInt(jsonobj, "totalPage", 0);
			JSONArray listRing = JSONUtil.getJSONArray(jsonobj, "result");
			if (listRing == null || listRing == null) {
				return;
			}
			for (int i = 0; i < listRing.length(); i++) {
				JSONObject objRing = null;
				// An element that cannot be read as an object is logged and skipped, so one bad
				// entry does not stop the rest.
				try {
					objRing = listRing.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (objRing != null) {
					Ring r = new Ring();
					r.fromJSON(objRing);
					result.add(r);
				}
			}
		}

		@Override
		public JSONObject toJSON(JSONObject jsonobj) {
			return null;
		}
	}
}
