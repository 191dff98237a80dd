/*
 * Obtains access token beans from the service, one public method per kind of grant. Each method
 * builds a fresh AccessTokenRequest and sets exactly one grant on it. It then passes the request
 * to the base-class send with a null second argument and returns the resulting AccessTokenBean.
 * The constructor sets default timeouts and applies them through applyServiceParams, so they are
 * in place before any request. Errors come out as the declared response, protocol, IO and
 * cancellation exceptions.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.FrontendService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.AccessTokenRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class FrontendServiceAgent extends
		AbstractECloudService<BasicServiceParams> implements FrontendService {
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;

	public FrontendServiceAgent() {

		// Timeouts are set only here; no request method changes them.
		mParams = new BasicServiceParams();

		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);

		applyServiceParams(mParams);
	}

	@Override
	public AccessTokenBean getAccessTokenByPassword(String username,
			String password) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException {
		// A new request per call means grants from earlier calls never carry over.
		AccessTokenRequest req = new AccessTokenRequest();
		req.setGrantByPassword(username, password);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenByAuthCode(String authCode)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		// Grant from an authorization code, sent in the same way as the password grant.
		req.setGrantByAuthCode(authCode);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenBy189IMSI(String imsi)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		// Grant keyed on the given IMSI string alone, with no password.
		req.setGrantByIMSI(imsi);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenBy189Passport(String authCode)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		req.setGrantBy189Passport(authCode);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenByRefreshToken(String refreshToken)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		// Exchanges a refresh token for a new token bean through the same send path.
		req.setGrantByRefreshToken(refreshToken);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenBye189AccessToken(String access_token)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		req.setGrantBye189AccessToken(access_token);

		return send(req, null);
	}

	@Override
	public AccessTokenBean getAccessTokenByDeviceToken(String deviceToken)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest req = new AccessTokenRequest();
		// Grant from a device token; like the others, it shares nothing with earlier calls except
		// the parameters set in the constructor.
		req.setGrantByDeviceToken(deviceToken);

		return send(req, null);
	}
}
