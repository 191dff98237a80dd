/*
 * Describes one device record of a user and converts it to and from JSON. Unlike the result
 * classes it has no base result, so toJSONObject starts from a new empty object.
 * UserDeviceInfoResult builds one of these for each element of its detail array.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeviceInfoBean implements Serializable {

	public UserDeviceInfoBean() {
		
	}
	
	public String brower;
	
	public String createTime;
	
	public String deviceId;
	
	public String imei;
	
	public String mobileBrand;
	
	public String mobileModel;
	
	public String operateSystem;
	
	public long userId;
	
	public String deviceSrc;
	
	public UserDeviceInfoBean parse(JSONObject jobj) {
		
		// On null input every field keeps its value. Otherwise missing keys become empty strings,
		// and a missing userId becomes 0.
		if (jobj != null) {
			this.brower = jobj.optString("brower");
			this.createTime = jobj.optString("createTime");
			this.deviceId = jobj.optString("deviceId");
			this.imei = jobj.optString("imei");
			this.mobileBrand = jobj.optString("mobileBrand");
			this.mobileModel = jobj.optString("mobileModel");
			this.operateSystem = jobj.optString("operateSystem");
			this.userId = jobj.optLong("userId");
			this.deviceSrc = jobj.optString("deviceSrc");
		}
		return this;
	}
	
	public JSONObject toJSONObject() {
		// A new object on each call, so later edits to it do not touch the bean.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("brower", this.brower);
			jobj.put("createTime", this.createTime);
			jobj.put("deviceId", this.deviceId);
			jobj.put("imei", this.imei);
			jobj.put("mobileBrand", this.mobileBrand);
			jobj.put("mobileModel", this.mobileModel);
			jobj.put("operateSystem", this.operateSystem);
			jobj.put("userId", this.userId);
			jobj.put("deviceSrc", this.deviceSrc);
		} catch (JSONException e) {
			Logger.e("UserDeviceInfoBean","JsonException",e);
			e.printStackTrace();
		}
		return jobj;
	}
	
	
}
