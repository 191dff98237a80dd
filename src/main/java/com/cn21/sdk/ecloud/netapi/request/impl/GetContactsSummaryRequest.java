/*
 * Fetches the contacts summary with a parameterless GET and returns the parsed ContactsSummary.
 * send adds session headers, issues the call, then checks in order for cancellation and an empty
 * body. It parses with ContactsSummaryAnalysis, whose success flag decides between returning the
 * summary and throwing an ECloudResponseException with the server's code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.ContactsSummaryAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ContactsSummary;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class GetContactsSummaryRequest extends RestfulRequest<ContactsSummary> {
	private static final String ACTION_NAME = "getContactsSummary.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;
	
	public GetContactsSummaryRequest() {
		super(HttpGet.METHOD_NAME);
	}

	@Override
	public ContactsSummary send(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		
		InputStream is = send(REQUEST_URI);
		
		// is the task be cancelled by far
		if(mbCancelled) {
			throw new CancellationException();
		}
		
		if(is == null) {
			throw new ECloudResponseException("No response content!");
		}
		
		// analysis the response entity
		ContactsSummaryAnalysis analysis = new ContactsSummaryAnalysis();
		Analysis.parser(analysis, is);
		// The stream is closed after parsing and before the success flag is read.
		is.close();
		
		if(analysis.succeeded()) {
			return analysis._contactsSummary;
		} else {
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}
	}

}
