/*
 * Carries the phone number and token read from an XML reply; both stay null if extraction fails
 * partway.
 */
package com.mivatec.account.bean;

public class TelePhoneBean {
	private String phoneNbr;

	private String token;

	public String getPhoneNbr() {
		return phoneNbr;
	}

	public void setPhoneNbr(String phoneNbr) {
		this.phoneNbr = phoneNbr;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
