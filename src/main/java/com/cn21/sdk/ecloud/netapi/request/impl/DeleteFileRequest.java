/*
 * Deletes one file by id with a POST, with a flag choosing forced deletion, and returns nothing.
 * send adds session headers, issues the call and then checks cancellation; the stream the call
 * returns is not kept or read.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public final class DeleteFileRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "deleteFile.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;
	
	public DeleteFileRequest(long fileId, boolean forcedDelete) {
		super(HttpPost.METHOD_NAME);
		
		setRequestParam("fileId", String.valueOf(fileId));
		// The boolean travels as "1" for true and "0" for false.
		setRequestParam("forcedDelete", (forcedDelete ? "1" : "0"));
	}
	
	@Override
	public Void send(Session session) throws ECloudResponseException, ClientProtocolException, 
																		IOException, CancellationException, IllegalArgumentException {
		// Session headers go on before the call is sent.
		addSessionHeaders(session, ACTION_NAME);
		
		send(REQUEST_URI);
		
		// is the task be cancelled by far
		if(mbCancelled) {
			throw new CancellationException();
		}
			
		return null;
	}
}
