/*
 * Posts a mobile number to the verify-apply endpoint under the caller's session and discards any
 * reply body, so success means only that no exception was thrown.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UserVerifyApplyRequest extends RestfulRequest<Void>{
	private static final String REQUEST_URI = "https://api.cloud.189.cn/userVerifyApply.action";
	private static final String ACTION_NAME = "userVerifyApply.action";

	public UserVerifyApplyRequest(String mobile) {
		super("POST");
		setRequestParam("mobile", mobile);
	}

	@Override
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		String url = REQUEST_URI;
		addSessionHeaders(session, ACTION_NAME);
		InputStream responseStream = send(url);
		// The body is closed unread even when the request was cancelled, because the cancellation
		// check comes after it, so the stream is released before CancellationException is thrown.
		if (responseStream != null) {
			responseStream.close();
		}
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}
}
