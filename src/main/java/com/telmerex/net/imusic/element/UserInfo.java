/*
 * Holds a user's account profile and converts it to and from org.json objects through the JSONAble
 * methods. toJSON writes the profile fields under their own field names, plus a badges array built
 * from each Badge's toJSON. fromJSON reads the same keys back with per-field defaults and rebuilds
 * the badge list through Badge.fromJSON. Nothing is delegated to a superclass. Both methods first
 * let a patch set in changeQuickRedirect take the call, and return its result when it does.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements JSONAble {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer type;//类型    1:手机登录 2:邮箱登录,3:qq,4:新浪,5:微信
    public String nickName;//昵称
    public String mobile;//手机号码
    public Long userId;//用户ID
	public String userAccount; //用户账号
	public String gender;//性别 [男，女，未知]
	public Integer age;//年龄
	public String level;//等级
	public Integer member;//0   是否是会员	1:是，0:否
	public String completePercent;//资料完整百分比
	/**
	 * core is neither written by toJSON nor read by fromJSON, so it does not survive a JSON round
	 * trip.
	 */
	public Integer core;//积分

	public Long loginAccountId;//登录账号ID
	public String birthday;//出生月日
	public String email;//邮箱地址
	public Integer emailVerify;//是否验证邮箱 1:是 0:否
	public Integer mobileVerify;//是否验证手机 1:是 0:否
	public String headImage;//头像地址
	public String bigHeadImage;//高清头像地址
	public String registerTime;//注册时间yyyy-MM-dd HH:mm:ss
	public long coinCount;//答币
	public int signinDays;//连续签到天数
	public int isSignin;//今天是否签到 1：是 0：否
	public int signinCoinCount;//签到奖励答币数量
	public int mobileSource;
	public String province;//所在省份
	public String city;//所在城市
	public String memberId;//会员ID
	public String picUrl;//微信头像地址
	public String sex;//微信性别字段：1为男性，2为女性
	public String unionid;//微信unionId
	public String thridPartType;//第三方来源     1:QQ 2:新浪 3:微信
	public String tags; //已选择的标签数据, 多个逗号 "," 分隔
	/**
	 * fromJSON replaces this with a new list only when it gets a badges array; otherwise the
	 * previous list stays.
	 */
	public List<Badge> badges;//徽章
	public String backgroundUrl;//个人中心主页背景图
	public String accessToken;//腾讯登录 accessToken


	/**
	 * 转成json
	 */
	@Override
	public JSONObject toJSON(JSONObject jsonMethod) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonMethod}, this, changeQuickRedirect, false, 21641, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
		// A null target gets a fresh object, so callers may pass null and use the return value.
		if(jsonMethod == null)
			jsonMethod = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are simply absent. For
			// example, a null headImage is left out and read back as null, while a null nickName
			// is left out and read back as the empty string.
			jsonMethod.put("type", this.type);
			jsonMethod.put("nickName", this.nickName);
			jsonMethod.put("mobile", this.mobile);
			jsonMethod.put("userId", this.userId);
			jsonMethod.put("userAccount", this.userAccount);
			jsonMethod.put("gender", this.gender);
			jsonMethod.put("age", this.age);
			jsonMethod.put("level", this.level);
			jsonMethod.put("member", this.member);
			jsonMethod.put("loginAccountId", this.loginAccountId);
			jsonMethod.put("birthday", this.birthday);
			jsonMethod.put("email", this.email);
			jsonMethod.put("emailVerify", this.emailVerify);
			jsonMethod.put("mobileVerify", this.mobileVerify);
			jsonMethod.put("headImage", this.headImage);
			jsonMethod.put("bigHeadImage", this.bigHeadImage);
			jsonMethod.put("registerTime", this.registerTime);
			jsonMethod.put("completePercent", this.completePercent);
			jsonMethod.put("coinCount", this.coinCount);
			jsonMethod.put("signinDays", this.signinDays);
			jsonMethod.put("isSignin", this.isSignin);
			jsonMethod.put("signinCoinCount", this.signinCoinCount);
			jsonMethod.put("mobileSource", this.mobileSource);
			jsonMethod.put("province", this.province);
			jsonMethod.put("city", this.city);
			jsonMethod.put("memberId", this.memberId);
			jsonMethod.put("picUrl", this.picUrl);
			jsonMethod.put("sex", this.sex);
			jsonMethod.put("unionid", this.unionid);
			jsonMethod.put("thridPartType", this.thridPartType);
			jsonMethod.put("tags", this.tags);
			jsonMethod.put("backgroundUrl", this.backgroundUrl);
			jsonMethod.put("accessToken", this.accessToken);
			// badges is written as an empty array when the list is null, so the key is present
			// even for a user without badges.
			JSONArray badgesArray = new JSONArray();
			if(badges != null){
				for(Badge badge : badges){
					badgesArray.put(badge.toJSON(null));
				}
			}
			jsonMethod.put("badges", badgesArray);
		} catch (JSONException e) {
			// A JSONException stops the remaining puts, but the object is still returned with the
			// keys added so far.
			e.printStackTrace();
		}
		return jsonMethod;
	}

	/**
	 * 转成对象
	 * @param jsonObject
	 */
	@Override
	public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21642, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
		// A null input leaves every field as it was.
		if(jsonObject == null)
			return;
		// Each key falls back to the default passed here: 0 for the type, id, age and flag fields,
		// and the empty string for name, contact and level text.
		this.type = JSONUtil.getInt(jsonObject, "type", 0);
		this.nickName = JSONUtil.getString(jsonObject, "nickName", "");
		this.mobile = JSONUtil.getString(jsonObject, "mobile","");
		this.userId = JSONUtil.getLong(jsonObject, "userId",0l);
		this.userAccount = JSONUtil.getString(jsonObject, "userAccount","");
		this.gender = JSONUtil.getString(jsonObject, "gender", "");
		this.age = JSONUtil.getInt(jsonObject, "age", 0);
		this.level = JSONUtil.getString(jsonObject, "level", "");
		this.member = JSONUtil.getInt(jsonObject, "member", 0);
		this.completePercent = JSONUtil.getString(jsonObject, "completePercent", ""); 
		this.loginAccountId = JSONUtil.getLong(jsonObject, "loginAccountId", 0l);
		this.birthday = JSONUtil.getString(jsonObject, "birthday", "");
		this.email = JSONUtil.getString(jsonObject, "email", "");
		this.emailVerify = JSONUtil.getInt(jsonObject, "emailVerify", 0);
		this.mobileVerify = JSONUtil.getInt(jsonObject, "mobileVerify", 0);
		// From here on, text fields default to null rather than the empty string, so absent values
		// look different depending on the field.
		this.headImage = JSONUtil.getString(jsonObject, "headImage", null);
		this.bigHeadImage = JSONUtil.getString(jsonObject, "bigHeadImage", null);
		this.registerTime = JSONUtil.getString(jsonObject, "registerTime", null);
		// The coin and sign-in counters and mobileSource default to -1, which keeps a value that
		// was not sent apart from a real 0.
		this.coinCount = JSONUtil.getLong(jsonObject, "coinCount", -1);
		this.signinDays = JSONUtil.getInt(jsonObject, "signinDays", -1);
		this.isSignin = JSONUtil.getInt(jsonObject, "isSignin", -1);
		this.signinCoinCount = JSONUtil.getInt(jsonObject, "signinCoinCount", -1);
		this.mobileSource = JSONUtil.getInt(jsonObject, "mobileSource", -1);
		this.province = JSONUtil.getString(jsonObject, "province", null);
		this.city = JSONUtil.getString(jsonObject, "city", null);
		this.memberId = JSONUtil.getString(jsonObject, "memberId", null);
		this.sex = JSONUtil.getString(jsonObject, "sex", null);
		this.unionid = JSONUtil.getString(jsonObject, "unionid", null);
		this.thridPartType = JSONUtil.getString(jsonObject, "thridPartType", null);
		this.tags = JSONUtil.getString(jsonObject, "tags", null);
		this.picUrl = JSONUtil.getString(jsonObject, "picUrl", null);
		this.backgroundUrl = JSONUtil.getString(jsonObject, "backgroundUrl", null);
		this.accessToken = JSONUtil.getString(jsonObject, "accessToken", null);
		// Each element is cast to JSONObject and parsed into a new Badge. An element whose read
		// fails with JSONException is printed and skipped, so the list can be shorter than the
		// array.
		JSONArray badgesArray = JSONUtil.getJSONArray(jsonObject, "badges");
		if(badgesArray != null){
			badges = new ArrayList<Badge>();
			for(int i=0;i<badgesArray.length();i++){
				Badge badge = new Badge();
				try {
					// The badge is added only after fromJSON returns, so a failed element is never
					// added half-filled.
					badge.fromJSON((JSONObject)badgesArray.get(i));
					badges.add(badge);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
