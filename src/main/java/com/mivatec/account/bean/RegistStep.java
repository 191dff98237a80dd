/*
 * One registration step: its step code, plus an SMS parameter map that stays null unless smsTo was
 * present.
 */
package com.mivatec.account.bean;

import java.util.HashMap;

public class RegistStep {
	String code;
	
	HashMap<String, String> params = null;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	
}
