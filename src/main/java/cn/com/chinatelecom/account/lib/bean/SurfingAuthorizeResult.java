/*
 * Carries an authorization reply: the access token and its expiry, the open and user ids, the
 * nickname, the icon and the new-account and login-type codes. parse reads them from the reply
 * after setBaseResult and returns this. toJSONObject writes them back under the same keys onto the
 * getBaseResult object.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SurfingAuthorizeResult extends BaseResultSerializable {
	private static final long serialVersionUID = 7815833934795695822L;
	/**
	 * 令牌，用于验证用户身份表示对API的所有访问（Base64）
	 */
	public String accessToken;
	/**
	 * accessToken的过期时间<br/>
	 */
	public long atExpiresIn;
	/**
	 * 用于统计，对不同类型应用的相同用户有不同openId
	 */
	public String openId;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 用户头像URL
	 */
	public String userIconUrl;
	
	/**
	 * 是否是新账号， 0 旧账号  1 新账号
	 */
	public int newAccount;
	
	/**
	 * 登录类型  1 手机    2 邮箱    3 账号    4 微信    5 微博    6  宽带
	 */
	public int loginType;
	
	@Override
	public SurfingAuthorizeResult parse(JSONObject jobj) {
        if (jobj != null) {
            setBaseResult(jobj);
            accessToken = jobj.optString("accessToken");
            // optLong and optInt return 0 for a missing key, so an atExpiresIn, newAccount or
            // loginType of 0 may mean absent. A newAccount of 0 also reads as an old account.
            atExpiresIn = jobj.optLong("atExpiresIn");
            openId = jobj.optString("openId");
            userId = jobj.optString("userId");
            nickName = jobj.optString("nickName");
            userIconUrl = jobj.optString("userIconUrl");
            newAccount = jobj.optInt("newAccount");
            loginType = jobj.optInt("loginType");
        }
        return this;
    }

	@Override
	public JSONObject toJSONObject() {
		JSONObject jobj = getBaseResult();
		try {
			jobj.put("accessToken", accessToken);
			jobj.put("atExpiresIn", atExpiresIn);
			jobj.put("openId", openId);
			jobj.put("userId", userId);
			jobj.put("nickName", nickName);
			jobj.put("userIconUrl", userIconUrl);
			jobj.put("newAccount", newAccount);
			jobj.put("loginType", loginType);
		} catch (JSONException e) {
			Logger.e("SurfingAuthorizeResult","JSONException",e);
			e.printStackTrace();
		}
		return jobj;
	}
}
