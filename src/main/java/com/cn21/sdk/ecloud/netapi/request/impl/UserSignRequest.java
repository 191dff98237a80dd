/*
 * Sends a GET sign-in call for the current session to the fixed sign endpoint and parses the reply
 * into a UserSignResult. The constructor sets the optional query parameters. send then adds
 * session headers, issues the request, checks for cancellation and an empty body, and either
 * returns the parsed result or throws the server's error code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserSignResultAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UserSignRequest extends RestfulRequest<UserSignResult>{
	private static final String REQUEST_URI = "https://api.cloud.189.cn/mkt/userSign.action";
	private static final String ACTION_NAME = "mkt/userSign.action";

	public UserSignRequest(String clientType, String version) {
		// GET请求
		super("GET");
		// TextUtils.isEmpty is true for both null and "", so a missing client type or version
		// leaves the parameter out instead of sending it blank.
		if(!TextUtils.isEmpty(clientType))
			setRequestParam("clientType", clientType);
		if(!TextUtils.isEmpty(version))
			setRequestParam("Version", version);
	}

	@Override
	public UserSignResult send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		String uri = REQUEST_URI;

		// Session headers are attached before send(uri) issues the request, so they go out with
		// it.
		addSessionHeaders(session, ACTION_NAME);
		InputStream response = send(uri);

		if (mbCancelled)
			throw new CancellationException();

		if (response == null)
			throw new ECloudResponseException("No response content!");

		UserSignResultAnalysis analysis = new UserSignResultAnalysis();
		Analysis.parser(analysis, response);
		response.close();
		
		// A failed parse carries the server's error code and message, and these become the
		// exception in place of a result.
		if (analysis.succeeded())
			return analysis.signResult;
		else
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
	}
}
