/*
 * Result of a QQ verification: the shared code and message plus access and refresh tokens with
 * their expiry values, a user ID and a mobile number. parse reads them, and toJSONObject writes
 * them back under the same keys.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * QQ验证结果码
 * </p>
 * 
 */
public class QQVerifyResult extends BaseResultSerializable {

	private static final long serialVersionUID = -2084139711266753497L;

	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String userId;
	public String mobile;

	/**
	 * Absent expiry values become 0 and absent strings become empty. A null argument changes
	 * nothing and still returns this.
	 */
	@Override
	public QQVerifyResult parse(JSONObject json) {
		if (json != null) {
			setBaseResult(json);
			accessToken = json.optString("accessToken");
			atExpiresIn = json.optLong("atExpiresIn");
			refreshToken = json.optString("refreshToken");
			rfExpiresIn = json.optLong("rfExpiresIn");
			mobile = json.optString("mobile");
			userId = json.optString("userId");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jo = getBaseResult();
		try {
			jo.put("accessToken", accessToken);
			jo.put("atExpiresIn", atExpiresIn);
			jo.put("refreshToken", refreshToken);
			jo.put("rfExpiresIn", rfExpiresIn);
			jo.put("mobile", mobile);
			jo.put("userId", userId);
		} catch (JSONException e) {
			Logger.e("QQVerifyResult", "JSONException", e);
			e.printStackTrace();
		}
		return jo;
	}

}
