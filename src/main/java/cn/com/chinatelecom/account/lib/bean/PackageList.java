/*
 * Groups one product's package entries with its name and date range. parse reads the header
 * strings and turns each object in the items array into a PackageBean appended to items.
 * toJSONObject rebuilds the array from that list.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageList implements Serializable{

	private static final long serialVersionUID = 8799915333821691167L;
	public String beginDate;
	public String endDate;
	// 产品名称
	public String productOFFName;
	/**
	 * Only ever appended to by parse, so parsing twice into one instance keeps the first entries
	 * and adds the second.
	 */
	public List<PackageBean> items = new ArrayList<PackageBean>();
	
	
	public PackageList parse(JSONObject json){
		if(json != null){
			this.beginDate = json.optString("beginDate");
			this.endDate = json.optString("endDate");
			this.productOFFName = json.optString("productOFFName");
			
			JSONArray array = json.optJSONArray("items");
			// "items" may be absent
			int len = array == null ? 0 : array.length();
			for (int i = 0; i < len; i++) {
				PackageBean packageBean = new PackageBean();
				try {
					// getJSONObject throws when an element is not an object; that entry is logged
					// and skipped, and the loop goes on.
					packageBean.parse(array.getJSONObject(i));
					items.add(packageBean);
				} catch (JSONException e) {
					Logger.e("PackageList", "JsonException", e);
					e.printStackTrace();
				}
			}
		}
		return this;
	}
	
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("beginDate", beginDate);
			jo.put("endDate", endDate);
			jo.put("productOFFName", productOFFName);
			// The items key is left out when the list is empty, so parsing this output gives back
			// an empty list.
			if (items != null && !items.isEmpty()) {
				JSONArray array = new JSONArray();
				for (PackageBean packageBean : items) {
					array.put(packageBean.toJSONObject());
				}
				jo.put("items", array);
			}
		} catch (JSONException e) {
			Logger.e("PackageList", "JsonException", e);
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
