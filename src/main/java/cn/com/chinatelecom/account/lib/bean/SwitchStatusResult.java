/*
 * Holds a status reply with status, user id and mobile, all as strings. parse reads them from JSON
 * and toJSONObject writes them back onto the getBaseResult object.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchStatusResult extends BaseResultSerializable {

	public String status;
	public String userId;
	public String mobile;
	
	@Override
	public SwitchStatusResult parse(JSONObject jobj) {
		if (jobj != null) {
			setBaseResult(jobj);
			// status is read as text, so a numeric status in the reply arrives in its string form,
			// and a missing one becomes an empty string.
			status = jobj.optString("status");
			userId = jobj.optString("userId");
			mobile = jobj.optString("mobile");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jobj = getBaseResult();
		try {
			jobj.put("status", status);
			jobj.put("userId", userId);
			jobj.put("mobile", mobile);
		} catch (JSONException e) {
			Logger.e("SwitchStatusBean","JsonException",e);
			e.printStackTrace();
		}
		
		return jobj;
	}

}
