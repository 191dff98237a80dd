/*
 * Package tariff result: the shared code and message plus a default field, a service code, an
 * available total and a list of PackageList groups. parse sets the scalar fields, then
 * fillPackageList turns each object in items into a PackageList. toJSONObject always writes an
 * items array, even an empty one.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 套餐资费结果类<br>
 * 
 * </p>
 */
public class PackageResult extends BaseResultSerializable {

	private static final long serialVersionUID = -6329946073209727356L;

	// 默认
	public String paraFieldResult;
	// 返回码
	public int serviceResultCode;
	// 余额
	public int totalBalanceAvailable;
	/**
	 * Not transient, so this list survives Java serialization.
	 */
	public List<PackageList> items = new ArrayList<PackageList>();

	@Override
	public PackageResult parse(JSONObject result) {
		// Every failure is caught here. A null argument throws on the first optString, and an
		// absent items array throws inside fillPackageList, so in that case the scalar fields are
		// set but the list is not.
		try {
			setBaseResult(result);
			this.paraFieldResult = result.optString("paraFieldResult");
			this.serviceResultCode = result.optInt("serviceResultCode");
			this.totalBalanceAvailable = result.optInt("totalBalanceAvailable");
			
			JSONArray packageLists = result.optJSONArray("items");
			fillPackageList(packageLists);
		} catch (Exception e) {
			Logger.e("PackageResult", "Exception", e);
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jo = getBaseResult();
		try {
			jo.put("paraFieldResult", paraFieldResult);
			jo.put("serviceResultCode", serviceResultCode);
			jo.put("totalBalanceAvailable", totalBalanceAvailable);
			
			JSONArray array = new JSONArray();
			for (PackageList list : items) {
				array.put(list.toJSONObject());
			}
			jo.put("items", array);
		} catch (JSONException e) {
			Logger.e("PackageResult", "JSONException", e);
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Stops at the first element that is not an object and keeps the groups already appended.
	 * items is never cleared, so repeated parses add up.
	 */
	private void fillPackageList(JSONArray json) throws JSONException {
		int len = json.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = json.getJSONObject(i);
			PackageList list = new PackageList();
			list.parse(jo);
			items.add(list);
		}
	}
}
