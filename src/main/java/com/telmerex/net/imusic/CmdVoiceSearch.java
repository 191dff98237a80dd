/*
 * Carries the voice_search POST command, in which both the request and the response convert
 * themselves to and from JSON objects. Each conversion first writes or reads the shared header
 * fields through headerToJSON or headerFromJSON, then its own fields: voice type, search key, page
 * number and row limit for the request, and paging totals, search key and a ResBase list for the
 * response. Every method first offers the call to PatchProxy with its class's changeQuickRedirect
 * and returns early when the proxy reports isSupported.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdVoiceSearch {
	public static final String cmdId = "voice_search";
	public static final String reqMethod = "POST";
	
	public Request request = new Request();
	public Response response = new Response();
	
	
	public static class Request extends RequestHeader implements JSONAble {
		public static ChangeQuickRedirect changeQuickRedirect;

		/** 语音类型：1为歌手 2为歌曲 3为哼唱 4为图片 */
		public Integer voiceType;

		/** 语音识别关键字 */
		public String searchKey;

		/** 页码 */
		public Integer pageNum;

		/** 每页返回最大数量 */
		public Integer maxRows;

		/** 上传的声音文件 */
		public File voiceData;

		/** 语音类型：1为歌手 2为歌曲 3为哼唱 4为图片 */
		public static final int VOICE_TYPE_SINGER = 1;
		public static final int VOICE_TYPE_SONG = 2;
		public static final int VOICE_TYPE_HUMMING = 3;
		public static final int VOICE_TYPE_PICTURE = 4;
		
		
		/**
		 * Parses the string and fills the fields from it; bad JSON is just
		 * logged.
		 */
		public void fromJSON(String str) {
			if (PatchProxy.proxy(new Object[] { str }, this, changeQuickRedirect, false, 21526,
					new Class[] { String.class }, void.class).isSupported) {
				return;
			}
			// A null or empty string returns with the fields as they were, before any JSONObject
			// is built from it.
			if (str == null || str.length() == 0)
				return;
			try {
				// Delegates to the JSONObject overload, which does all the field work.
				fromJSON(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/** {@inheritDoc} */
		@Override
		public void fromJSON(JSONObject value) {
			if (PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21527,
					new Class[] { JSONObject.class }, void.class).isSupported) {
				return;
			}
			if (value == null)
				return;
			// The header part is filled from the same object first; a key missing there gets the
			// header's fallback, replacing what setNetConfig set at construction, so for example a
			// missing protocolCode becomes "".
			headerFromJSON(value);
			// Reading uses the keys "voiceType" and "searchKey" that toJSON writes, and falls
			// back to the keys "type" and "key".
			this.voiceType = JSONUtil.getInt(value, "voiceType", JSONUtil.getInt(value, "type", 0));
			// Example: {"key":"abc"} gives searchKey "abc"; with neither key it becomes "", and
			// with neither voiceType nor type the voice type becomes 0.
			this.searchKey = JSONUtil.getString(value, "searchKey", JSONUtil.getString(value, "key", ""));
			// Missing paging keys give 0, not null, even though the fields are Integer.
			this.pageNum = JSONUtil.getInt(value, "pageNum", 0);
			this.maxRows = JSONUtil.getInt(value, "maxRows", 0);

		}

		/** {@inheritDoc} */
		@Override
		public JSONObject toJSON(JSONObject value) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21525,
					new Class[] { JSONObject.class }, JSONObject.class);
			if (proxyResult.isSupported) {
				return (JSONObject) proxyResult.result;
			}
			// A null argument makes a fresh object; otherwise the keys are added to the caller's
			// object, which is also returned.
			if (value == null) {
				value = new JSONObject();
			}

			try {
				headerToJSON(value);
				// voiceData is never put, so only the header and these four fields reach the JSON;
				// a null Integer or String here leaves its key out, since put with a null value
				// removes the name.
				value.put("voiceType", this.voiceType);
				value.put("searchKey", this.searchKey);
				value.put("pageNum", this.pageNum);
				value.put("maxRows", this.maxRows);
			} catch (JSONException e) {
				// A JSONException stops filling at that key, and the partly filled object is still
				// returned.
				e.printStackTrace();
			}
			return value;

		}

	}

	public static class Response extends ResponseHeader implements JSONAble {
		public static ChangeQuickRedirect changeQuickRedirect;

		/** 总页数 */
		public Integer totalPage;

		/** 当前页码 */
		public Integer pageNum;

		/** 总记录数 */
		public Integer totalRows;

		/** 语音识别关键字 */
		public String searchKey;

		/** 歌曲或者歌手列表 */
		public List<ResBase> resList;

		/** {@inheritDoc} */
		@Override
		public JSONObject toJSON(JSONObject value) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21528,
					new Class[] { JSONObject.class }, JSONObject.class);
			if (proxyResult.isSupported) {
				return (JSONObject) proxyResult.result;
			}
			if (value == null) {
				value = new JSONObject();
			}

			try {
				headerToJSON(value);
				value.put("totalPage", totalPage);
				value.put("pageNum", pageNum);
				value.put("totalRows", totalRows);
				value.put("searchKey", searchKey);

				JSONArray jsonArray = new JSONArray();
				// Each ResBase writes itself into a new object through toJSON(null), and the array
				// keeps the order of resList.
				for (ResBase cl : resList) {
					jsonArray.put(cl.toJSON(null));
				}
				value.put("resList", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return value;
		}

		/** {@inheritDoc} */
		@Override
		public void fromJSON(JSONObject value) {
			if (PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21529,
					new Class[] { JSONObject.class }, void.class).isSupported) {
				return;
			}
			if (value == null)
				return;
			// Header fields are read first, so a response without resCode ends with the header's
			// "0".
			headerFromJSON(value);
			resList = new ArrayList<ResBase>();

			// Counts and the page number fall back to 0 and searchKey to "" when their keys are
			// missing.
			this.totalPage = JSONUtil.getInt(value, "totalPage", 0);
			this.totalRows = JSONUtil.getInt(value, "totalRows", 0);
			this.pageNum = JSONUtil.getInt(value, "pageNum", 0);
			this.searchKey = JSONUtil.getString(value, "searchKey", "");
			// The list comes from ResBase's parser over the resList array and replaces the empty
			// ArrayList assigned a few lines above.
			this.resList = ResBase.getResListFormJSONArray(JSONUtil.getJSONArray(value, "resList"));

		}

	}

}
