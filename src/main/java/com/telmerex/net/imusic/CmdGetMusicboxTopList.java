/*
 * Defines the get_catalog_res_list command, whose response turns a catalog listing into RingBox
 * objects. fromJSON defers to a Robust patch when one is installed. Otherwise it resets boxlist,
 * reads the header and parentPath, and walks only the first inner array of catalogResList. Each
 * object there becomes a RingBox with at most one Picture and its own ColorRing list. Entries that
 * fail to parse are skipped with the exception printed, and missing keys get defaults.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetMusicboxTopList {
	public static final String cmdId = "get_catalog_res_list";

	public Request request = new Request();
	public Response response = new Response();

	public static class Request extends RequestHeader {
		// 当前菜单下菜单和res编号,格式：65537,53248,
		public String ids;

		/**
		 * 页面传参
		 */
		public String parentPath;
	}

	public static class Response extends ResponseHeader implements JSONAble {

		public List<RingBox> boxlist;
		/**
		 * 0,260,268,269/c/69X,70X,65540,65537,65538,65536,65539,65541,65543,65542
         */
        public String parentPath;

		/**
		 * Returns null whatever obj is; this response is only read from JSON.
		 */
		public JSONObject toJSON(JSONObject obj) {
			return null;
		}

		public void fromJSON(JSONObject obj) {
			if (PatchProxy.proxy(new Object[] { obj }, this,
					changeQuickRedirect, false, 21465,
					new Class[] { JSONObject.class }, Void.TYPE).isSupported) {
				return;
			}

			if (obj == null)
				return;
			else {
				super.headerFromJSON(obj);
				// A new list is made on every parse, so earlier results are dropped, and after any
				// non-null parse boxlist is non-null even when catalogResList is missing.
				boxlist = new ArrayList<RingBox>();
                // parentPath falls back to "0" when absent, so callers always have a path to send
                // back.
                parentPath = JSONUtil.getString(obj, "parentPath", "0");
                JSONArray boxarray = JSONUtil.getJSONArray(obj, "catalogResList");
				if (boxarray != null) {
					JSONArray bookaArray;
					try {
						// catalogResList is treated as an array of arrays and only index 0 is
						// read; for [[a,b],[c]] two boxes come from a and b, and c is ignored. An
						// empty outer array makes this throw, leaving boxlist empty.
						bookaArray = boxarray.getJSONArray(0);
					} catch (JSONException e) {
						bookaArray = null;
						e.printStackTrace();
					}
					if (bookaArray != null) {
						for (int i = 0; i < bookaArray.length(); i++) {
							JSONObject object;
							try {
								object = bookaArray.getJSONObject(i);
							} catch (JSONException e) {
								object = null;
								e.printStackTrace();
							}
							// Elements that are not objects are skipped, so boxlist can be shorter
							// than the inner array.
							if (object == null)
								continue;
							RingBox box = new RingBox();
							box.resType = JSONUtil.getInt(object, "resType", 0);
							box.resId = JSONUtil.getInt(object, "resId", 0);
							box.resName = JSONUtil.getString(object, "resName",
									"");

							List<Picture> piclist = new ArrayList<Picture>();
							JSONArray pictureArray = JSONUtil.getJSONArray(
									object, "picture");
							// A missing picture key leaves piclist empty, but an empty picture
							// array still adds one Picture, because the failing getJSONObject(0)
							// is caught after pp is created.
							if (pictureArray != null) {
								// Only the first picture entry is read, and getJSONObject(0) is
								// looked up again for each of the three fields.
								Picture pp = new Picture();
								try {
									pp.isTitle = JSONUtil.getBoolean(
											pictureArray.getJSONObject(0),
											"isTitle", false);
									pp.smallImage = JSONUtil.getString(
											pictureArray.getJSONObject(0),
											"smallImage", "");
									pp.bigImage = JSONUtil.getString(
											pictureArray.getJSONObject(0),
											"bigImage", "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								piclist.add(pp);
							}
							box.picture = piclist;

							box.price = JSONUtil.getString(object, "price", "");
							box.resDesc = JSONUtil.getString(object,
									"resDesc", "");
							
							// The JSON key is default, which cannot be a Java field name, so it is
							// stored in isDefault.
							box.isDefault = JSONUtil.getBoolean(object,
									"default", false);
							box.visitCount = JSONUtil.getInt(object,
									"visitCount", 0);
							box.validity = JSONUtil.getString(object,
									"validity", "");
							box.canUse = JSONUtil.getBoolean(object, "canUse",
									false);
							box.colorRingId = JSONUtil.getString(object,
									"colorRingId", "");

							box.colorRingList = new ArrayList<ColorRing>();
							JSONArray colorconfigarray = JSONUtil
									.getJSONArray(object, "colorRingList");
							// The null check inside the loop condition turns a missing
							// colorRingList into an empty list rather than a null one.
							for (int j = 0; colorconfigarray != null && j < colorconfigarray.length(); j++) {
								JSONObject ringObject;
								try {
									ringObject = colorconfigarray
											.getJSONObject(j);
								} catch (JSONException e) {
									ringObject = null;
									e.printStackTrace();
								}
								if (ringObject != null) {
									ColorRing ring = new ColorRing();
									// Ring keys differ from the box keys: resid is lowercase, and
									// the name and singer come from cr_name and cr_singer_name.
									ring.resId = JSONUtil.getInt(ringObject,
											"resid", 0);
									ring.resName = JSONUtil.getString(
											ringObject, "cr_name", "");
									ring.singer = JSONUtil.getString(
											ringObject, "cr_singer_name", "");
									ring.validity = JSONUtil.getString(
											ringObject, "validity", "");
									ring.price = JSONUtil.getString(ringObject,
											"price", "");
									// A ring with no colorRingId gets "0", whereas a box with none
									// gets an empty string.
									ring.colorRingId = JSONUtil.getString(
											ringObject, "colorRingId", "0");
									ring.resType = JSONUtil.getInt(ringObject,
											"resType", 0);

									box.colorRingList.add(ring);
								}
							}
							// A box is added even when its picture and ring lists are empty.
							boxlist.add(box);
						}
					}
				}
			}
		}

		public static ChangeQuickRedirect changeQuickRedirect;

		public Response() {
		}
	}

}
