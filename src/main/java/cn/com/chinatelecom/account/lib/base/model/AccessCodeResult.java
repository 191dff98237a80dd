package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

import java.util.List;

/**
 * codes is not initialised here and stays null until assigned, so check it before iterating.
 */
public class AccessCodeResult extends BaseResModel {
	public String nonce;
	public long expireTime;
	/**
	 * Client IP
	 */
	public String ip;
	/**
	 * AppId
	 */
	public String appId;
	/**
	 * App Name
	 */
	public String appName;
	/**
	 * Signature string
	 */
	public String sign;
	/**
	 * AccessCode list
	 */
	public List<String> codes;

	public String accessCode;
	public String accessKey;
	public String operator;
	public String encryptMobile;
	/** The scheme the server wants the next request on (http or https). */
	public String scheme;
	/** Other hosts to try when the server answers 30002. */
	public List<String> hosts;
	/** The protocol header ("p") and the gateway cookie of the answer. */
	public String headers;
	public String cookies;
}
