/*
 * POSTs a mail id to the save-as-mail action with session headers. No reply is parsed, so the call
 * fails only through the exceptions raised while sending or through cancellation, and otherwise
 * returns null.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SaveAsMailRequest extends RestfulRequest<Void> {
	
	private static final String ACTION_NAME = "saveAsMail.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/saveAsMail.action";

	public SaveAsMailRequest(String mailId) {
		super("POST");
		setRequestParam("mailId", String.valueOf(mailId));
	}

	@Override
	public Void send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		// No send(String) is declared here, so this resolves to the same inherited send that other
		// requests call as super.send; its return value is not used.
		send(REQUEST_URI);

		if (mbCancelled) {
			throw new CancellationException();
		}

		return null;
	}
}
