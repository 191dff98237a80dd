/*
 * Result of a request for a dynamic code, adding the port string to the shared code and message.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取动态码返回结果码<br>
 * path: cn.com.chinatelecom.account.lib.bean.DynamicNoResult<br>
 * port string 端口号，例如:106548389373，前6位为固定接入代码
 * 后六位为端口号，用户短信发送动态码。
 */
public class DynamicNoResult extends BaseResultSerializable {

	private static final long serialVersionUID = -6065927720150426517L;

	public String port;

	/**
	 * A null argument leaves all fields unchanged, including result and msg. An absent port
	 * becomes an empty string.
	 */
	@Override
	public DynamicNoResult parse(JSONObject strResult) {
		if (strResult != null) {
			setBaseResult(strResult);
			this.port = strResult.optString("port");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		// Starts from the base object so result and msg sit beside port in one JSON object.
		JSONObject jo = getBaseResult();
		try {
			jo.put("port", port);
		} catch (JSONException e) {
			Logger.e("DynamicNoResult", "JsonException", e);
			e.printStackTrace();
		}
		return jo;
	}
}
