package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 登录结果码<br>
 * --- path: cn.com.chinatelecom.account.lib.bean.AuthResult ---<br>
 *  accessToken  String  授权码<br>
 * atExpiresIn  long	accessToken过期时间<br>
 * refreshToken	string	刷新授权码<br>
 * rfExpiresIn	long	refreshToken过期时间<br>
 * openId	string	CTPassId <br>
 * userId	string	统一用户ID <br>
 * userName	string	手机号码<br>
 * aliasName	string	电信别名<br>
 * nickName	string	昵称<br>
 * userIconUrl	string	用户头像地址<br>
 * userType	string	用户类型  01家庭用户 02 政企用户 03 未实名用户<br>
 * status	string	用户状态<br>
 * emailName	string	密码找回邮箱名称<br>
 * mobileName	string	绑定的手机号码<br>
 * newAccount	int	是否新用户 0否 1是<br>
 * loginType	int	登录类型 具体参加SDK对外参数说明<br>
 * loginNum 	string	登录账号 如：17012345678<br>
 * type	int	登录状态 0表示未登陆，需要登录；1表示已经登录<br>
 * mobile	string	号码<br>
 * </p>
 */
public class AuthResult extends BaseResultSerializable {
	/**
	 * Absent keys become empty strings for String fields and 0 for numeric ones, so a missing
	 * newAccount reads the same as 0, "not new", and a missing type the same as 0, "not logged
	 * in".
	 */
	private static final long serialVersionUID = 3132832636165979666L;

	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String openId;
	public String userId;
	public String userName;
	public String aliasName;
	public String nickName;
	public String userIconUrl;
	public String userType;
	public String status;
	public String emailName;
	public String mobileName;
	public int newAccount;
	public int loginType;
	public String loginNum;
	public int type;
	public String mobile;

	@Override
	public AuthResult parse(JSONObject json) {
		// A null json leaves every field as it was, including result and msg, and still returns
		// this.
		if (json != null) {
			setBaseResult(json);
			accessToken = json.optString("accessToken");
			atExpiresIn = json.optLong("atExpiresIn");
			refreshToken = json.optString("refreshToken");
			rfExpiresIn = json.optLong("rfExpiresIn");
			openId = json.optString("openId");
			userId = json.optString("userId");
			userName = json.optString("userName");
			aliasName = json.optString("aliasName");
			nickName = json.optString("nickName");
			userIconUrl = json.optString("userIconUrl");
			userType = json.optString("userType");
			status = json.optString("status");
			emailName = json.optString("emailName");
			mobileName = json.optString("mobileName");
			newAccount = json.optInt("newAccount");
			loginType = json.optInt("loginType");
			loginNum = json.optString("loginNum"); // 登录账号
			type = json.optInt("type");
			mobile = json.optString("mobile"); // 号码
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		// Starts from a new object holding only result and msg, so each call builds a new tree. A
		// null String field is left out, because put with a null value removes the key.
		JSONObject jo = getBaseResult();
		try {
			jo.put("accessToken", accessToken);
			jo.put("atExpiresIn", atExpiresIn);
			jo.put("refreshToken", refreshToken);
			jo.put("rfExpiresIn", rfExpiresIn);
			jo.put("openId", openId);
			jo.put("userId", userId);
			jo.put("userName", userName);
			jo.put("aliasName", aliasName);
			jo.put("nickName", nickName);
			jo.put("userIconUrl", userIconUrl);
			jo.put("userType", userType);
			jo.put("status", status);
			jo.put("emailName", emailName);
			jo.put("mobileName", mobileName);
			jo.put("newAccount", newAccount);
			jo.put("loginType", loginType);
			jo.put("loginNum", loginNum);
			jo.put("type", type);
			jo.put("mobile", mobile);
		} catch (JSONException e) {
			// With literal keys and int, long or String values, put does not throw here. The catch
			// only satisfies the checked exception.
			Logger.e("AuthResult", "JsonException", e);
			e.printStackTrace();
		}
		return jo;
	}

}
