/*
 * QQ login verification result with user id, mobile, access and refresh tokens and their expiry
 * values; the expiry values read 0 when unset.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class QQVerifyResult extends BaseResModel {

	public String userId;
	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String mobile;

}
