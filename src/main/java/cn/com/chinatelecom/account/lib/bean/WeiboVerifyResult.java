/*
 * Same shape as the WeChat result without the WeChat token and openId: platform access and refresh
 * tokens with their expiries, the bound mobile and the user id. parse reads them after
 * setBaseResult, and toJSONObject writes them back onto the getBaseResult object.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboVerifyResult extends BaseResultSerializable {
	
	private static final long serialVersionUID = -9178958446326194894L;
	/**
	 * 平台访问令牌，用于验证用户身份表示对API的所有访问（Base64）
	 */
	public String accessToken;
	/**
	 * accessToken过期时间,单位s
	 */
	public long atExpiresIn;
	/**
	 * 刷新accessToken的令牌（Base64）<br/>
	 */
	public String refreshToken;
	/**
	 * refreshToken的过期时间<br/>
	 */
	public long rfExpiresIn;
	/**
	 * 绑定的手机号（加密）
	 */
	public String mobile;
	/**
	 * 用户ID
	 */
	public String userId;
	
	@Override
	public WeiboVerifyResult parse(JSONObject jobj) {
        // With null input nothing changes, not even the base result data, and the same instance is
        // returned.
        if (jobj != null) {
            setBaseResult(jobj);
            accessToken = jobj.optString("accessToken");
            atExpiresIn = jobj.optLong("atExpiresIn");
            refreshToken = jobj.optString("refreshToken");
            rfExpiresIn = jobj.optLong("rfExpiresIn");
            mobile = jobj.optString("mobile");
            userId = jobj.optString("userId");
        }
        return this;
    }

	@Override
	public JSONObject toJSONObject() {
		JSONObject jobj = getBaseResult();
		try {
			jobj.put("accessToken", accessToken);
			jobj.put("atExpiresIn", atExpiresIn);
			jobj.put("refreshToken", refreshToken);
			jobj.put("rfExpiresIn", rfExpiresIn);
			jobj.put("mobile", mobile);
			jobj.put("userId", userId);
		} catch (JSONException e) {
			// On a JSONException the later keys are skipped and the partial object is returned.
			Logger.e("WeiboVerifyResult","JSONException",e);
			e.printStackTrace();
		}
		return jobj;
	}
}
