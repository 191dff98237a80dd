/*
 * Carries the reply of a WeChat verification: the WeChat token and openId, the platform access and
 * refresh tokens with their expiries, the bound mobile and the user id. parse fills these from
 * JSON after setBaseResult and returns this. toJSONObject puts them back under identical keys onto
 * the getBaseResult object.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatVerifyResult extends BaseResultSerializable {

	private static final long serialVersionUID = 106876904598548341L;
	
	/**
	 * 微信accesToken
	 */
	public String weChatToken;
	/**
	 * 微信openId
	 */
	public String weChatOpenId;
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
	public WeChatVerifyResult parse(JSONObject jobj) {
        if (jobj != null) {
            setBaseResult(jobj);
            weChatToken = jobj.optString("weChatToken");
            weChatOpenId = jobj.optString("weChatOpenId");
            accessToken = jobj.optString("accessToken");
            // Missing expiry keys give 0 instead of an error, so callers cannot tell an absent
            // expiry from a zero one.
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
		// Null token fields are left out of the output, since put with a null value removes the
		// key.
		try {
			jobj.put("weChatToken", weChatToken);
			jobj.put("weChatOpenId", weChatOpenId);
			jobj.put("accessToken", accessToken);
			jobj.put("atExpiresIn", atExpiresIn);
			jobj.put("refreshToken", refreshToken);
			jobj.put("rfExpiresIn", rfExpiresIn);
			jobj.put("mobile", mobile);
			jobj.put("userId", userId);
		} catch (JSONException e) {
			Logger.e("WeChatVerifyResult","JSONException",e);
			e.printStackTrace();
		}
		return jobj;
	}
}
