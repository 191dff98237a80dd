/*
 * Result carrying only the shared code and message; parse and toJSONObject just delegate to the
 * base helpers.
 */
package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONObject;

/**
 * <p>
 * 只含结果码和消息的基础结果类<br>
 * </p>
 */
public class BaseResult extends BaseResultSerializable {

	@Override
	public BaseResult parse(JSONObject json) {
		setBaseResult(json);
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		return getBaseResult();
	}
	
}
