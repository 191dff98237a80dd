/*
 * Fetches the metadata of one folder and returns it as a Folder bean. The folder is chosen by path
 * or by id through two constructors, each setting one GET parameter. send adds session headers,
 * calls the service, and checks cancellation and an empty body. It parses with FolderAnalysis and
 * returns its folder or throws with the parsed error code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public final class GetFolderInfoRequest extends RestfulRequest<Folder> {
	private static final String ACTION_NAME = "getFolderInfo.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;
	
	public GetFolderInfoRequest(String folderPath) {
		super(HttpGet.METHOD_NAME);
		
		// A null path sends no folder parameter at all, so the request goes out naming neither a
		// path nor an id.
		if(null != folderPath) {
			setRequestParam("folderPath", folderPath);
		}
	}
	
	public GetFolderInfoRequest(long folderId) {
		super(HttpGet.METHOD_NAME);
		
		// The id is sent as decimal text, for example 42 as "42".
		setRequestParam("folderId", String.valueOf(folderId));
	}

	@Override
	public Folder send(Session session) throws ECloudResponseException, ClientProtocolException, 
																		IOException, CancellationException, IllegalArgumentException {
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
		FolderAnalysis analysis = new FolderAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if(analysis.succeeded()) {
			return analysis._folder;
		} else {
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}
	}
}
