/*
 * Describes the get_singer_category command, marked for POST through reqMethod. Its Request
 * converts itself to and from JSON: toJSON writes the header, then the paging fields and tag, and
 * fromJSON reads them back with defaults. The Response is a plain holder for one page of ResBase
 * entries, with the page number and the total page count.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:根据歌手类别获取歌手列表
 */
public class CmdGetSingerCategory {

	public static final String cmdId = "get_singer_category";
	public static final String reqMethod = "POST";
	public Request request;
	public Response response;

	public CmdGetSingerCategory() {
		this.request = new Request();
		this.response = new Response();
	}

	public static class Request extends RequestHeader implements JSONAble {
		public static ChangeQuickRedirect changeQuickRedirect;
		public int pageNum;
		public int maxRows;
		public long parentId;
		public String tag;

		@Override
		public JSONObject toJSON(JSONObject json) {
			// A PatchProxy result marked isSupported replaces the whole method.
			PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21475,
					new Class[]{JSONObject.class}, JSONObject.class);
			if (result.isSupported) {
				return (JSONObject) result.result;
			}

			// Passing null asks for a fresh object; otherwise the keys are added to the caller's
			// object and that object is returned.
			if (json == null) {
				json = new JSONObject();
			}

			try {
				headerToJSON(json);
				json.put("pageNum", pageNum);
				json.put("maxRows", maxRows);
				json.put("parentId", parentId);
				// A null tag removes the key instead of writing a null, as org.json's put does for
				// null values.
				json.put("tag", tag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) {

			if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 21476,
					new Class[]{JSONObject.class}, void.class).isSupported) {
				return;
			}

			if (json == null) {
				return;
			}

			headerFromJSON(json);
			pageNum = JSONUtil.getInt(json, "pageNum", 0);
			maxRows = JSONUtil.getInt(json, "maxRows", 0);
			parentId = JSONUtil.getLong(json, "parentId", 0L);
			// A missing tag reads back as null, while the three numbers fall back to 0.
			tag = JSONUtil.getString(json, "tag", null);
		}
	}

	public static class Response extends ResponseHeader {
		public int totalPage;// 总页数
		public int pageNum;// 页码
		public List<ResBase> resList;
	}

}
