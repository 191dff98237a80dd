/*
 * Holds one tariff resource entry, with times and type names as strings and amounts and IDs as
 * numbers. parse reads it from JSON, toJSONObject writes the same ten keys back, and toString
 * prints that output.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int balanceAmount;
	public String beginTime;
	public String endTime;
	public long ownerID;
	public String ownerType;
	/**
	 * Read from its own key, separate from balanceAmount; both default to 0 when absent.
	 */
	public int ratableAmount;// 资费资源值  与balanceAmount不同
	// 资费资源的类型
	public long ratableResourceID;
	// 资费资源名称
	public String ratableResourcename;
	public int unitTypeId;
	public String nameType;
	
	/**
	 * Numeric keys that are absent or not numeric become 0, and text keys become an empty string.
	 * optInt also truncates a fractional value, so 12.9 is stored as 12. A null argument leaves
	 * the fields untouched.
	 */
	public PackageBean parse(JSONObject packageBean){
		if(packageBean != null){
			this.balanceAmount = packageBean.optInt("balanceAmount");
			this.beginTime = packageBean.optString("beginTime");
			this.endTime = packageBean.optString("endTime");
			this.ownerID = packageBean.optLong("ownerID");
			this.ownerType = packageBean.optString("ownerType");
			this.ratableAmount = packageBean.optInt("ratableAmount");
			this.ratableResourceID = packageBean.optLong("ratableResourceID");
			this.ratableResourcename = packageBean.optString("ratableResourcename");
			this.unitTypeId = packageBean.optInt("unitTypeId");
			this.nameType = packageBean.optString("nameType");
		}
		return this;
	}
	
	/**
	 * Builds a fresh object on each call. Null string fields drop out, while numeric fields are
	 * always written.
	 */
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("balanceAmount", balanceAmount);
			jo.put("beginTime", beginTime);
			jo.put("endTime", endTime);
			jo.put("ownerID", ownerID);
			jo.put("ownerType", ownerType);
			jo.put("ratableAmount", ratableAmount);
			jo.put("ratableResourceID", ratableResourceID);
			jo.put("ratableResourcename", ratableResourcename);
			jo.put("unitTypeId", unitTypeId);
			jo.put("nameType", nameType);
		} catch (JSONException e) {
			Logger.e("PackageBean", "JsonException", e);
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
