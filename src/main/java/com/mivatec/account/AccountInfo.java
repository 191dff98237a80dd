/*
 * A serializable value holding the signed-in account's fields, which AccountCenterMgr loads from
 * and saves to preferences. setAccountInfo overwrites all seven fields at once so that one object
 * can be refreshed in place.
 */
package com.mivatec.account;

import android.text.TextUtils;

import java.io.Serializable;

public class AccountInfo implements Serializable{

	/**
	 * Fixed, so serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 100123090L;
	private String casId;
	private String accessToken;
	private String nickName;
	private long belong;
	/**
	 * Stays -1 until set; AccountCenterMgr supplies 0 when nothing is stored.
	 */
	private int operators = -1;
	/**
	 * Default 100 matches the fallback AccountCenterMgr uses when loading.
	 */
	private int userLevel = 100;
	private String provinceShortName;

	public AccountInfo() {
	}

	/**
	 * Takes nickName after the token, an order different from AccountCenterMgr.setAccountInfo.
	 */
	public AccountInfo(String casId, String accessToken, String nickName, long belong, int operators,int userLevel,String provinceShortName) {
		this.casId = casId;
		this.nickName = nickName;
		this.accessToken = accessToken;
		this.belong = belong;
		this.operators = operators;
		this.userLevel = userLevel;
		this.provinceShortName = provinceShortName;
	}

	public void setAccountInfo(String casId, String accessToken, String nickName, long belong, int operators,int userLevel,String provinceShortName) {
		this.casId = casId;
		this.nickName = nickName;
		this.accessToken = accessToken;
		this.belong = belong;
		this.operators = operators;
		this.userLevel = userLevel;
		this.provinceShortName = provinceShortName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getBelong() {
		return belong;
	}

	public void setBelong(long belong) {
		this.belong = belong;
	}

	public String getCasId() {
		return casId;
	}

	public void setCasId(String casId) {
		this.casId = casId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		// Plain concatenation with no separators, and it includes the token.
		return nickName + casId + accessToken + belong + userLevel;
	}

	public int getOperators() {
		return operators;
	}

	public void setOperators(int operators) {
		this.operators = operators;
	}

	/**
	 * Compares nickname, id, token, belong and user level using the null-tolerant
	 * TextUtils.equals; operators and province short name are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AccountInfo)) {
			return false;
		} else {
			AccountInfo other = (AccountInfo) o;
			return TextUtils.equals(nickName, other.nickName) && TextUtils.equals(casId, other.casId)
					&& TextUtils.equals(accessToken, other.accessToken)
					&& belong == other.belong && userLevel == other.userLevel;
		}
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getProvinceShortName() {
		return provinceShortName;
	}

	public void setProvinceShortName(String provinceShortName) {
		this.provinceShortName = provinceShortName;
	}
	

}
