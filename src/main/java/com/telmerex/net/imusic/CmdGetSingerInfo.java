/*
 * Describes the get_singer_info command, which fetches one page of a singer's songs, albums or
 * videos chosen by Request.type. Request and Response both convert themselves to and from JSON.
 * Each first lets the Robust PatchProxy take the call, then handles the header, then its own
 * fields. The Response parses resList through ResBase.getResListFormJSONArray and writes it back
 * by calling each element's toJSON.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:获取歌手（组合)资料包含专辑列表
 */
public class CmdGetSingerInfo {

	public static final String cmdId = "get_singer_info";
	/**
	 * These values for Request.type match the 1 song, 2 album, 3 video list in its note.
	 */
	public static final int TYPE_SINGER_INFO_SONG = 1;
	public static final int TYPE_SINGER_INFO_ALBUM = 2;
	public static final int TYPE_SINGER_INFO_MV = 3;

	public Request request;
	public Response response;

	public CmdGetSingerInfo() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader implements JSONAble {

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * 歌手ID
		 */
		public Long resId;
		/**
		 * 页码
		 */
		public Integer pageNum;
		/**
		 * 每页最大数量
		 */
		public Integer maxRows;
		/**
		 * 类型
		 */
		public Integer type;// 1歌曲 2专辑 3视频
		/**
		 * 父级路径
		 */
		public String parentPath;

		@Override
		public JSONObject toJSON(JSONObject json) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21481,
					new Class[]{JSONObject.class}, JSONObject.class);
			if (result.isSupported) {
				return (JSONObject) result.result;
			}
			// A null argument yields a fresh JSONObject; otherwise the fields go into the given
			// one.
			if (json == null) {
				json = new JSONObject();
			}
			headerToJSON(json);
			try {
				// The boxed fields are put as objects, so any left null are removed rather than
				// written: a null resId leaves no resId key.
				json.put("resId", resId);
				json.put("pageNum", pageNum);
				json.put("maxRows", maxRows);
				json.put("type", type);
				json.put("parentPath", parentPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {
			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21482,
					new Class[]{JSONObject.class}, void.class).isSupported) {
				return;
			}
			if (json == null) {
				return;
			}
			headerFromJSON(json);
			// Absent keys fall back to 0 or to an empty parentPath, so a resId left out by toJSON
			// reads back as 0, not null.
			resId = JSONUtil.getLong(json, "resId", 0L);
			type = JSONUtil.getInt(json, "type", 0);
			maxRows = JSONUtil.getInt(json, "maxRows", 0);
			pageNum = JSONUtil.getInt(json, "pageNum", 0);
			parentPath = JSONUtil.getString(json, "parentPath", "");
		}

	}

	public static class Response extends ResponseHeader implements JSONAble {

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * Boxed, so these stay null until fromJSON or the caller sets them, and a null one is
		 * dropped from toJSON's output.
		 */
		public Integer totalPage;
		public Integer pageNum;
		public Integer totalRows;
		public List<ResBase> resList;

		@Override
		public JSONObject toJSON(JSONObject json) {

			PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21483,
					new Class[]{JSONObject.class}, JSONObject.class);
			if (result.isSupported) {
				return (JSONObject) result.result;
			}

			if (json == null) {
				json = new JSONObject();
			}

			headerToJSON(json);

			try {
				json.put("totalPage", totalPage);
				json.put("pageNum", pageNum);
				json.put("totalRows", totalRows);
				JSONArray mArray = new JSONArray();
				// A null resList is written as an empty array.
				if (resList != null) {
					for (ResBase resBase : resList) {
						// Each entry serialises itself into a fresh object, because null is passed
						// as the target.
						mArray.put(resBase.toJSON(null));
					}
				}
				json.put("resList", mArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {

			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21484,
					new Class[]{JSONObject.class}, void.class).isSupported) {
				return;
			}

			// A null json returns without touching any field.
			if (json == null) {
				return;
			}
			super.headerFromJSON(json);
			resList = new ArrayList<ResBase>();

			// Missing paging numbers read as 0.
			totalPage = JSONUtil.getInt(json, "totalPage", 0);
			totalRows = JSONUtil.getInt(json, "totalRows", 0);
			pageNum = JSONUtil.getInt(json, "pageNum", 0);

			// The list is built by ResBase from the resList array, the same key toJSON writes.
			resList = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(json, "resList"));
		}
	}

}
