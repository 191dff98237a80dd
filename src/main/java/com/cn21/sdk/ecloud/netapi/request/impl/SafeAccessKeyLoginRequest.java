/*
 * Logs in with an access key. The key goes out as a GET parameter, together with headers that
 * addSessionHeaders adds from the passed Session. The reply body is closed unread, so only
 * transport errors or cancellation can make send fail; a normal return is always null.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SafeAccessKeyLoginRequest extends RestfulRequest<Void>{
	
	private static final String ACTION_NAME = "safeAccessKeyLogin.action";
	private static final String REQUEST_URI =
			"http://api.cloud.189.cn/safeAccessKeyLogin.action";
	
	public SafeAccessKeyLoginRequest(String accessKey) {
		super("GET");
		setRequestParam("accessKey", accessKey);
	}

	@Override
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		InputStream input = super.send(REQUEST_URI);
		// Closed before the cancel check, so the stream is released even when the call ends in
		// CancellationException.
		if (input != null) {
			input.close();
		}
		
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		return null;
	}

}
