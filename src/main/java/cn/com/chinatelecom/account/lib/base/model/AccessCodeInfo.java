package cn.com.chinatelecom.account.lib.base.model;

/**
 * Both times default to 0 until they are assigned.
 */
public class AccessCodeInfo {
	public String acode;
	public String operatorType;
	public String number;
	/**
	 * Expiration time
	 */
	public long expiredTime = 0;
	/**
	 * Save time
	 */
	public long saveTime = 0;

	public String accessCode;
	public String operator;
	public String encryptMobile;
	/** Seconds the access code stays valid, from createTime on. */
	public long validTime = 0;
	public long createTime = 0;
	
	@Override
	public String toString() {
		// Each label follows the previous value with no separator, e.g.
		// "acode:AoperatorType:B...".
		return "acode:" + acode + "operatorType:" + operatorType + "number:" + number + "mExpiredTime:" + expiredTime + "mSaveTime:" + saveTime;
	}
}
