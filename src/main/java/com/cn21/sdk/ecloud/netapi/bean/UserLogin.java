/*
 * Holds the login name, session key, session secret and keep-alive value of one login. Every
 * getter and setter is synchronized on the instance, so threads sharing it read the latest value
 * set. Strings start empty, not null.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class UserLogin {
	private String _loginName = "";
	
	private String _sessionKey = "";
	
	private String _sessionSecret = "";
	
	/**
	 * Keep-alive value used until a setter changes it; this class does not fix its unit.
	 */
	private long _keepAlive = 180;

	public synchronized String get_loginName() {
		return _loginName;
	}

	public synchronized void set_loginName(String loginName) {
		this._loginName = loginName;
	}

	public synchronized String get_sessionKey() {
		return _sessionKey;
	}

	public synchronized void set_sessionKey(String sessionKey) {
		this._sessionKey = sessionKey;
	}

	public synchronized String get_sessionSecret() {
		return _sessionSecret;
	}

	public synchronized void set_sessionSecret(String sessionSecret) {
		this._sessionSecret = sessionSecret;
	}

	public synchronized long get_keepAlive() {
		return _keepAlive;
	}

	public synchronized void set_keepAlive(long keepAlive) {
		this._keepAlive = keepAlive;
	}
	
	
	
}
