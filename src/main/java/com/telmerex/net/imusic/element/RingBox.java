/*
 * Ring-box resource that extends ResBase with pricing, validity and a nested list of ColorRing
 * entries. fromJSON parses the base fields first, then the box keys, then each element of
 * colorRingList through ColorRing.fromJSON. toJSON mirrors this, writing the base keys via
 * super.toJSON and then serialising each ColorRing with toJSON(null).
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingBox extends ResBase {
	public static ChangeQuickRedirect changeQuickRedirect;
	public Integer visitCount;
	public String validity;
	public String price;
	public boolean isDefault;
	public boolean canUse;
	public String colorRingId;
	public List<ColorRing> colorRingList;

	@Override
	public JSONObject toJSON(JSONObject json) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21632,new Class[]{JSONObject.class},JSONObject.class);
		if(result.isSupported){
			return (JSONObject) result.result;
		}
		if (json == null) {
			json = new JSONObject();
		}

		super.toJSON(json);

		try {
			json.put("visitCount", visitCount);
			json.put("validity", validity);
			json.put("price", price);
			json.put("isDefault", isDefault);
			json.put("canUse", canUse);
			json.put("colorRingId", colorRingId);

			// colorRingList is always written, as an empty array when the list is null.
			JSONArray listJsonArray = new JSONArray();
			if (colorRingList != null) {
				for (ColorRing colorRing : colorRingList){
					listJsonArray.put(colorRing.toJSON(null));
				}
			}
			json.put("colorRingList", listJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJSON(JSONObject json) {
		if(PatchProxy.proxy(new Object[]{json},this,changeQuickRedirect,false,21633,new Class[]{JSONObject.class},Void.TYPE).isSupported){
			return;
		}
		if (json == null) {
			return;
		}
		super.fromJSON(json);
		visitCount = JSONUtil.getInt(json, "visitCount", 0);
		validity = JSONUtil.getString(json, "validity", null);
		price = JSONUtil.getString(json, "price", null);
		isDefault = JSONUtil.getBoolean(json,"isDefault",false);
		canUse = JSONUtil.getBoolean(json,"canUse",false);
		colorRingId = JSONUtil.getString(json,"colorRingId",null);
		// The list is reset to empty before the array is checked, so an entry without
		// colorRingList ends with an empty list rather than the old one or null.
		colorRingList = new ArrayList<ColorRing>();
		JSONArray listJsonArray = JSONUtil.getJSONArray(json,"colorRingList");
		if (listJsonArray == null) {
			return;
		}
		for (int i=0;i < listJsonArray.length();i++){
			ColorRing colorRing = new ColorRing();
			// A JSONException here is logged and the unfilled ColorRing is still added, so the
			// list keeps one entry per array index.
			try {
				colorRing.fromJSON((JSONObject) listJsonArray.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			colorRingList.add(colorRing);
		}
	}
}
