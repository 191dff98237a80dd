/*
 * Holds a user profile reply as public fields and converts it both ways with org.json. parse first
 * hands the reply to setBaseResult for the shared result data, then copies each known key into its
 * field and returns the same instance so calls can be chained. toJSONObject adds the fields back
 * onto the object from getBaseResult. Keys missing from the reply become empty strings or 0 rather
 * than null.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息的结果
 */
public class QueryUserInfoResult extends BaseResultSerializable {
	private static final long serialVersionUID = -8379372767155393364L;
	
	/**
	 * 账号ID
	 */
	public long   userId;
	/**
	 * 账号
	 */
	public String userName;
	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 别名
	 */
	public String aliasName;
	public String productUid;
	/**
	 * 宽带账号
	 */
	public String zhUserName;
	/**
	 * 邮箱名和邮箱用逗号隔开
	 */
	public String emailList;
	/**
	 * 邮箱名String 和 邮箱（String）是同一个意思
	 */
	public String emailName;
	/**
	 * 手机名
	 */
	public String mobileList;
	/**
	 * 手机名String 和手机（String）是同一个意思
	 */
	public String mobileName;
	/**
	 * 性别:0 女，1男，2保密
	 */
	public int    gender;

	//非必须输入
	/**
	 * 用户省份
	 */
	public String province;
	/**
	 * 用户城市
	 */
	public String city;
	/**
	 * 用户地址
	 */
	public String address;
	/**
	 * 邮箱
	 */
	public String mail;
	/**
	 * QQ号码
	 */
	public String qq;
	/**
	 * 用户职位
	 */
	public String position;
	/**
	 * 用户说明
	 */
	public String intro;
	
	/**
	 * 用户生日,格式yyyy-MM-dd
	 */
	public String birthday;

	//sns返回参数，当绑定了移网的时候
	/**
	 * 上级ID 绑定业务号码
	 */
	public String pUserId;
	/**
	 * 用户状态
	 */
	public int    status;
	/**
	 * 用户类型:0天翼帐号，1wlan 用户电话号码，3宽带用户1
	 */
	public int    userType;
	/**
	 * 用户头像
	 */
	public String userIconUrl;
	/**
	 * 用户头像2
	 */
	public String userIconUrl2;
	/**
	 * 用户头像3
	 */
	public String userIconUrl3;
	
	@Override
	public QueryUserInfoResult parse(JSONObject jobj) {
		// A null reply changes nothing, not even the base result data, and still returns this.
		if (jobj != null) {
			setBaseResult(jobj);
			userId = jobj.optLong("userId");
			userName = jobj.optString("userName");
			nickName = jobj.optString("nickName");
			aliasName = jobj.optString("aliasName");
			productUid = jobj.optString("productUid");
			zhUserName = jobj.optString("zhUserName");
			emailList = jobj.optString("emailList");
			emailName = jobj.optString("emailName");
			mobileList = jobj.optString("mobileList");
			// optInt gives 0 for a missing or non-numeric value, so gender, status and userType
			// read 0 when absent; for gender that equals the stored 女 code, so absence cannot be
			// told apart.
			gender = jobj.optInt("gender");
			province = jobj.optString("province");
			city = jobj.optString("city");
			address = jobj.optString("address");
			mail = jobj.optString("mail");
			qq = jobj.optString("qq");
			position = jobj.optString("position");
			intro = jobj.optString("intro");
			birthday = jobj.optString("birthday");
			pUserId = jobj.optString("pUserId");
			status = jobj.optInt("status");
			userType = jobj.optInt("userType");
			userIconUrl = jobj.optString("userIconUrl");
			userIconUrl2 = jobj.optString("userIconUrl2");
			userIconUrl3 = jobj.optString("userIconUrl3");
			mobileName = jobj.optString("moblieName");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		// Fields go onto the base result object rather than a new one, so the output also carries
		// the shared result keys. A field still null, as on an instance never parsed, is dropped,
		// because JSONObject.put with a null value removes the key.
		JSONObject jobj = getBaseResult();
		try {
			jobj.put("userId", userId);
			jobj.put("userName", userName);
			jobj.put("nickName", nickName);
			jobj.put("aliasName", aliasName);
			jobj.put("productUid", productUid);
			jobj.put("zhUserName", zhUserName);
			jobj.put("emailList", emailList);
			jobj.put("emailName", emailName);
			jobj.put("mobileList", mobileList);
			jobj.put("gender", gender);
			jobj.put("province", province);
			jobj.put("city", city);
			jobj.put("address", address);
			jobj.put("mail", mail);
			jobj.put("qq", qq);
			jobj.put("position", position);
			jobj.put("intro", intro);
			jobj.put("birthday", birthday);
			jobj.put("pUserId", pUserId);
			jobj.put("status", status);
			jobj.put("userType", userType);
			jobj.put("userIconUrl", userIconUrl);
			jobj.put("userIconUrl2", userIconUrl2);
			jobj.put("userIconUrl3", userIconUrl3);
			jobj.put("mobileName", mobileName);
		} catch (JSONException e) {
			// A JSONException stops the remaining puts, and the partly filled object is still
			// returned.
			Logger.e("QueryUserInfoResult","JSONException",e);
			e.printStackTrace();
		}
		return jobj;
	}
}
