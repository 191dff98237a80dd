/*
 * Holds a device-list reply. parse turns each element of the detail array into a
 * UserDeviceInfoBean, and toJSONObject turns the list back into an array on the getBaseResult
 * object.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDeviceInfoResult extends BaseResultSerializable {

	/**
	 * transient leaves this list out of Java serialization, so an instance restored that way can
	 * hold null here, which toJSONObject checks. The list must hold only UserDeviceInfoBean
	 * because toJSONObject casts it.
	 */
	public transient List detail = new ArrayList();
	
	@Override
	public UserDeviceInfoResult parse(JSONObject jobj) {
		if (jobj != null) {
			this.setBaseResult(jobj);
			
			JSONArray jarray = jobj.optJSONArray("detail");
			int count = jarray == null ? 0 : jarray.length();
			for (int i = 0; jarray != null && i < count; i++) {
				try {
					UserDeviceInfoBean udibean = new UserDeviceInfoBean();
					// An element that is not a JSON object throws here, is logged and skipped, and
					// the loop goes on. parse appends, so calling it twice duplicates entries.
					udibean.parse(jarray.getJSONObject(i));
					this.detail.add(udibean);
				} catch (JSONException e) {
					Logger.e("UserDeviceInfoResult","JsonException",e);
					e.printStackTrace();
				}
			}
			
		}
		return this;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jobj = getBaseResult();
		try {
			
			if (this.detail != null && !this.detail.isEmpty()) {
				JSONArray jarray = new JSONArray();
				for (UserDeviceInfoBean m : (List<UserDeviceInfoBean>)this.detail) {
					jarray.put(m.toJSONObject());
				}
				jobj.put("detail", jarray);
			} else {
				// An empty or null list is written as an empty string, not an empty array.
				jobj.put("detail", "");
			}
			
		} catch (JSONException e) {
			Logger.e("UserDeviceInfoResult","JsonException",e);
			e.printStackTrace();
		}
		return jobj;
	}
	
	
}
