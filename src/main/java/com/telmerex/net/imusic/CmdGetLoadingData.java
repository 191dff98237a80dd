/*
 * Defines the get_loading_data command, whose Request and Response each turn themselves into and
 * out of org.json objects through JSONAble. Every method first asks the Robust PatchProxy whether
 * a patch hooked into the class's static changeQuickRedirect handles the call, and runs its own
 * body only when it does not. Writing puts the shared header in with headerToJSON before the
 * command's own keys. Reading pulls the header with headerFromJSON, then gives each missing key a
 * default of 0, false or null.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取拍照有礼数据
 */
public class CmdGetLoadingData {
	static public final String cmdId = "get_loading_data";

	/**
	 * Plain instance field, default 6000; nothing here reads it, so its unit and its use are set
	 * by the code that sends the command.
	 */
	public int cacheTimeOut = 6000;

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader implements JSONAble {

		public Integer id;

		public JSONObject toJSON(JSONObject obj) {
			// The patch index and the single JSONObject parameter type identify this method to
			// PatchProxy; when a patch supports it, its result is returned as is and the body
			// below is skipped.
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
					false, 21460, new Class[] { JSONObject.class }, JSONObject.class);
			if (proxyResult.isSupported) {
				return (JSONObject) proxyResult.result;
			} else {

				// A null argument is allowed: a new JSONObject is made, so a caller can pass null
				// and still get a filled object back.
				if (obj == null)
					obj = new JSONObject();
				// Header keys and the command's own keys share one flat object, with the header
				// written first.
				super.headerToJSON(obj);
				try {
					// With org.json, putting a null id removes the key rather than writing JSON
					// null; a JSONException is only printed, and the partly filled object is still
					// returned.
					obj.put("id", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}
		}

		public void fromJSON(JSONObject obj) {
			if (!PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
					false, 21461, new Class[] { JSONObject.class }, Void.TYPE).isSupported) {

				headerFromJSON(obj);
				// A missing id falls back to 0 rather than null. Unlike Response.fromJSON, this
				// body has no null check before headerFromJSON.
				id = JSONUtil.getInt(obj, "id", 0);
			}
		}

		/**
		 * Static hook that PatchProxy checks for a patch covering this class's methods; it is
		 * shared by every instance.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
	}

	public static class Response extends ResponseHeader implements JSONAble {

		public boolean hasNew;
		public Integer id;
		public String picUrl;
		public String content;
		public String startDate;
		public String endDate;

		public JSONObject toJSON(JSONObject obj) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
					false, 21462, new Class[] { JSONObject.class }, JSONObject.class);
			if (proxyResult.isSupported) {
				return (JSONObject) proxyResult.result;
			} else {

				if (obj == null)
					obj = new JSONObject();
				super.headerToJSON(obj);
				try {
					obj.put("hasNew", hasNew);
					obj.put("id", id);
					obj.put("picUrl", picUrl);
					obj.put("content", content);
					obj.put("startDate", startDate);
					obj.put("endDate", endDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return obj;
			}
		}

		public void fromJSON(JSONObject obj) {
			if (!PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
					false, 21463, new Class[] { JSONObject.class }, Void.TYPE).isSupported) {
				// A null object leaves every field as it was.
				if (obj == null) {
					return;
				} else {

					headerFromJSON(obj);
					// Missing keys give false for hasNew, 0 for id and null for the four strings,
					// so a second parse overwrites earlier values rather than keeping them.
					hasNew = JSONUtil.getBoolean(obj, "hasNew", false);
					id = JSONUtil.getInt(obj, "id", 0);
					picUrl = JSONUtil.getString(obj, "picUrl", null);
					content = JSONUtil.getString(obj, "content", null);
					startDate = JSONUtil.getString(obj, "startDate", null);
					endDate = JSONUtil.getString(obj, "endDate", null);

					return;
				}
			}
		}

		public static ChangeQuickRedirect changeQuickRedirect;
	}

}
