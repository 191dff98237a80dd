/*
 * Pairs the get_singer_catalog_bytag command with a Request that filters by tag and ids and a
 * Response that parses itself from JSON. The Response's fromJSON reads the header, then
 * parentPath, then the nested catalogResList array, building one SingerCatalog per object it finds
 * there.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.SingerCatalog;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:根据标签获取歌手列表
 */
public class CmdGetSingerCatalogByTag {

	public static final String cmdId = "get_singer_catalog_bytag";
	public Request request;
	public Response response;

	public CmdGetSingerCatalogByTag() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader {
		/**
		 * 标签
		 */
		public String tag;
		/**
		 * 用户id列表
		 */
		public String ids;

	}

	public static class Response extends ResponseHeader implements JSONAble {

		public static ChangeQuickRedirect changeQuickRedirect;

		public String parentPath;
		public String message;

		public List<SingerCatalog> singerList;

		@Override
		public JSONObject toJSON(JSONObject json) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject json) {

			// If the Robust PatchProxy handles the call, the parsing below is skipped entirely.
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21474,
					new Class[]{JSONObject.class}, void.class).isSupported) {
				return;
			}

			// A null json leaves every field, singerList included, as it was.
			if (json == null) {
				return;
			}

			super.headerFromJSON(json);
			// The list is reset before parsing, so a reply with no catalogResList yields an empty
			// list rather than null.
			singerList = new ArrayList<>();

			parentPath = JSONUtil.getString(json, "parentPath", "0");

			// catalogResList is read as an array of arrays, and only its first inner array
			// supplies singers: [[{...},{...}],[{...}]] yields two entries.
			JSONArray jsonArray = JSONUtil.getJSONArray(json, "catalogResList");
			if (jsonArray != null) {
				JSONArray jsonArray1 = null;
				try {
					// If element 0 is missing or is not an array, the exception is printed and no
					// singers are added.
					jsonArray1 = jsonArray.getJSONArray(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonArray1 != null) {
					for (int i = 0; i < jsonArray1.length(); i++) {
						JSONObject jsonObject = null;
						try {
							// An element that is not an object is skipped after printing its
							// exception, and the loop goes on with the next index.
							jsonObject = jsonArray1.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject != null) {
							SingerCatalog singerCatalog = new SingerCatalog();
							// Missing keys default to 0 for the numbers and to empty strings for
							// the text.
							singerCatalog.singer_id = JSONUtil.getInt(jsonObject, "singer_id", 0);
							singerCatalog.singer_name = JSONUtil.getString(jsonObject, "singer_name", "");
							singerCatalog.singer_pic = JSONUtil.getString(jsonObject, "singer_pic", "");
							singerCatalog.singer_desc = JSONUtil.getString(jsonObject, "singer_desc", "");
							singerCatalog.count = JSONUtil.getInt(jsonObject, "count", 0);
							singerList.add(singerCatalog);
						}
					}
				}
			}
		}
	}

}
