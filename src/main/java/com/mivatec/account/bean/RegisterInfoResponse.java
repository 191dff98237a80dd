/*
 * Holds the result of a binding or registration reply: the account fields from a "0000" data
 * object, or the step list from a "0002" reply.
 */
package com.mivatec.account.bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 
 * 文件描述：绑定信息
 * 
 */
public class RegisterInfoResponse extends BaseResponse {

	private String casId;

	private String nickName;

	private String accessToken;

	private long belong;

	/**
	 * Defaults to -1, but the parser overwrites it with optInt. That gives 0 when the key is
	 * absent, so -1 remains only when no account object was read.
	 */
	private int operators = -1;

	private int userLevel;

	/**
	 * Set only for code "0002" with array data. Each entry keeps the server's order.
	 */
	private ArrayList<RegistStep> steps = null;

	private String provinceShortName; // 省份简称

	public String getCasId() {
		return casId;
	}

	public void setCasId(String casId) {
		this.casId = casId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getBelong() {
		return belong;
	}

	public void setBelong(long belong) {
		this.belong = belong;
	}

	public int getOperators() {
		return operators;
	}

	public void setOperators(int operators) {
		this.operators = operators;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public ArrayList<RegistStep> getSteps() {
		return steps;
	}

	public void setSteps(ArrayList<RegistStep> steps) {
		this.steps = steps;
	}

	public String getProvinceShortName() {
		return provinceShortName;
	}

	public void setProvinceShortName(String provinceShortName) {
		this.provinceShortName = provinceShortName;
	}
}
