/*
 * Asks the server for the user's sign-in check result with a GET to the mkt/userSignCheck action,
 * carrying session headers. send parses the reply with CheckSiginAnalysis. It throws on
 * cancellation, on an empty body and on a failure reported in the reply. On success it returns the
 * analysis result as an Integer.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.CheckSiginAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UserSignCheckRequest extends RestfulRequest<Integer>{
	/**
	 * Includes the mkt/ prefix, matching the path of REQUEST_URI, so it must change together with
	 * that path.
	 */
	private static final String ACTION_NAME = "mkt/userSignCheck.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/mkt/userSignCheck.action";
	
	public UserSignCheckRequest() {
		super("GET");
	}
	
	@Override
	public Integer send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		
		InputStream input = super.send(REQUEST_URI);
		
		// Tested before the null check, so a cancel is never reported as missing content.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if ( input == null ) {
			throw new ECloudResponseException("No response content!");
		}
		
		CheckSiginAnalysis csa = new CheckSiginAnalysis();
		Analysis.parser(csa, input);
		input.close();
		if ( csa.succeeded() == false ) {
			throw new ECloudResponseException(csa._error._code, csa._error._message);
		}
		
		// Integer.valueOf turns the parsed result field into the Integer the RestfulRequest type
		// parameter requires.
		return Integer.valueOf(csa.result);
	}

}
