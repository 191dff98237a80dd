/*
 * Weibo login verification result with user id, mobile, access and refresh tokens and their expiry
 * values, beside the inherited result code.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class WeiboVerifyResult  extends BaseResModel {

	public String userId;
	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String mobile;
}
