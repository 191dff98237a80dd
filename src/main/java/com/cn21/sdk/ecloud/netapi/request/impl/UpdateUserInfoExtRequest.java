/*
 * Updates the user's extended profile by POSTing a mobile number and its verification code to the
 * update action, with session headers. send parses the reply with UserInfoExtAnalysis. It throws
 * on cancellation, on an empty body and on a failure reported in the reply. On success it returns
 * the UserInfoExt bean that the reply describes.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UpdateUserInfoExtRequest extends RestfulRequest<UserInfoExt> {

	private static final String ACTION_NAME = "updateUserInfoExt.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/updateUserInfoExt.action";

	/**
	 * Both values are sent as given; no format check happens here.
	 */
	public UpdateUserInfoExtRequest(String safeMobile, String safeMobileVerifyCode) {
		super("POST");
		setRequestParam("safeMobile", safeMobile);
		setRequestParam("safeMobileVerifyCode", safeMobileVerifyCode);
	}

	@Override
	public UserInfoExt send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);

		InputStream input = super.send(REQUEST_URI);

		// Tested before the null check, so a cancelled call never reaches parsing.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		UserInfoExtAnalysis uiea = new UserInfoExtAnalysis();
		Analysis.parser(uiea, input);
		input.close();
		// Parsing can succeed while the reply still reports an error; the server's code and
		// message are raised instead of a result.
		if (uiea.succeeded() == false) {
			throw new ECloudResponseException(uiea._error._code,
					uiea._error._message);
		}
		
		return uiea._userinfoext;
	}
}
