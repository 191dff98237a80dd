/*
 * Logs a user in with name and password over GET and returns the Session built from the reply. The
 * constructor adds the credentials and client details as parameters and stamps a Date header. When
 * both app key and app secret are configured, it also adds AppKey and an AppSignature computed
 * from the key, secret, login name, password and that same date string. send calls no
 * addSessionHeaders, since the login itself yields the session, and it parses the reply with
 * UserLoginAnalysis.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserLoginAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UserLoginRequest extends RestfulRequest<Session> {

	private static final String ACTION_NAME = "userLogin.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/userLogin.action";

	public UserLoginRequest(String loginName, String password,
			String clientType, String version, String clientSn, String model,
			String osFamily, String osVersion,String networkAccessMode, String telecomsOperator) {
		super("GET");
		setRequestParam("loginName", loginName);
		setRequestParam("password", password);
		setRequestParam("clientType", clientType);
		// The parameter name is spelled with a capital V, unlike the others.
		setRequestParam("Version", version);
		setRequestParam("clientSn", clientSn);
		setRequestParam("model", model);
		setRequestParam("osFamily", osFamily);
		setRequestParam("osVersion", osVersion);
		setRequestParam("networkAccessMode", networkAccessMode);
		setRequestParam("telecomsOperator", telecomsOperator);
		String appKey = ECloudConfig.msAppKey;
		String appSecret = ECloudConfig.msAppSecret;
		// The same string goes into both the signature and the Date header, so both carry the same
		// value; toGMTString gives the form day month year time GMT.
		String date = new Date().toGMTString();
		// If either config value is null, neither AppKey nor AppSignature is sent, but the Date
		// header still is.
		if (appKey != null && appSecret != null) {
			setHeader("AppKey", appKey);
			setHeader("AppSignature", HelperUtil.getAppSignature(
					appKey, appSecret, loginName, password, date));
		}
		setHeader("Date", date);
	}

	@Override
	public Session send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		// The session argument is not used; the request goes out with only the parameters and
		// headers set in the constructor.
		InputStream input = super.send(REQUEST_URI);

		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		UserLoginAnalysis analysis = new UserLoginAnalysis();
		Analysis.parser(analysis, input);
		input.close();
		// A failed login reported in the reply is raised as ECloudResponseException with the
		// server's code and message.
		if (analysis.succeeded() == false) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The Session parsed from the reply, read from the field as named on UserLoginAnalysis.
		return analysis._seesion;
	}
}
