/*
 * Result of a dynamic password request: the shared code and message plus a detail string.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取动态码结果
 */
public class PasswordDynamicResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1782097432836851567L;

	public String detail;

	/**
	 * A null argument leaves result, msg and detail as they were. A missing detail becomes an
	 * empty string.
	 */
	@Override
	public PasswordDynamicResult parse(JSONObject json) {
		if (json != null) {
			setBaseResult(json);
			detail = json.optString("detail");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jo = getBaseResult();
		try {
			jo.put("detail", detail);
		} catch (JSONException e) {
			Logger.e("PasswordDynamicResult", "JSONException", e);
			e.printStackTrace();
		}
		return jo;
	}

}
