/*
 * Restores one file out of the recycle bin by POSTing its id, and optionally a destination parent
 * folder id, to the restore action. send adds session headers, sends the request and parses the
 * reply with RestoreFileFromRecycleBinAnalysis. Cancellation, an empty body or a failure reported
 * in the reply all raise an exception. On success the result is the parent folder id that the
 * analysis read from the reply.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.RestoreFileFromRecycleBinAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: RestoreFileFromRecycleBinRequest
 * @Description: 从回收站还原文件
 */

public final class RestoreFileFromRecycleBinRequest extends RestfulRequest<Long> {
	
	private static final String ACTION_NAME = "restoreFileFromRecycleBin.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/restoreFileFromRecycleBin.action";
	
	/**
	 * Sends both ids, so the request names the folder the file is restored into.
	 */
	public RestoreFileFromRecycleBinRequest(long destParentFolderId, long fileId) {
		super("POST");
		setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
		setRequestParam("fileId", String.valueOf(fileId));
	}

	/**
	 * Sends only fileId; no destParentFolderId parameter is added at all, not even an empty one.
	 */
	public RestoreFileFromRecycleBinRequest(long fileId) {
		super("POST");
		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	public Long send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		
		InputStream input = super.send(REQUEST_URI);
		
		// Checked right after the call returns, before the stream is examined or parsed.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if ( input == null ) {
			throw new ECloudResponseException("No response content!");
		}
		
		RestoreFileFromRecycleBinAnalysis rffrba = new RestoreFileFromRecycleBinAnalysis();
		Analysis.parser(rffrba, input);
		input.close();
		if ( rffrba.succeeded() == false ) {
			throw new ECloudResponseException(rffrba._error._code, rffrba._error._message);
		}
		
		// The parentFolderId read from the reply, returned as the Long result.
		return rffrba.parentFolderId;
	}

}
