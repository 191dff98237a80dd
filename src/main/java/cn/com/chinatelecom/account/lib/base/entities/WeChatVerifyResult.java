/*
 * WeChat login verification result holding the WeChat open id and token plus the account's user
 * id, mobile, tokens and expiry values; the expiry fields are primitive longs and read 0 when
 * unset.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class WeChatVerifyResult extends BaseResModel {
	public String weChatOpenId;
	public String weChatToken;

	public String userId;
	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String mobile;
}
