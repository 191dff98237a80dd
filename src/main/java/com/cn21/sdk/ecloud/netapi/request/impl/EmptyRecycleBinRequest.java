/*
 * Empties the recycle bin through a POST that carries no parameters of its own, and returns
 * nothing. send adds session headers, posts, closes any response stream unread and then checks for
 * cancellation.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public final class EmptyRecycleBinRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "emptyRecycleBin.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;
	
	public EmptyRecycleBinRequest() {
		super(HttpPost.METHOD_NAME);
	}
	
	@Override
	public Void send(Session session) throws ECloudResponseException, ClientProtocolException, 
																	IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		
		InputStream is = send(REQUEST_URI);
		
		// The body is not parsed, so only failures raised by the call itself reach the caller; a
		// null stream is skipped.
		if(is != null) {
			is.close();
		}
		
		// is the task be cancelled by far
		if(mbCancelled) {
			throw new CancellationException();
		}
		
		return null;
	}
}
