/*
 * Registers a file upload with the service and returns the UploadFile that describes it. The
 * constructor builds POST parameters from the file's place, name, size, md5, last-write time and
 * local path. It skips optional values that are null or zero and rejects an out-of-range operation
 * type early. send adds session headers, posts, and checks cancellation and an empty body. It then
 * parses with UploadFileAnalysis and either returns its result or throws its error code and
 * message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UploadFileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public final class CreateUploadFileRequest extends RestfulRequest<UploadFile> {
	private static final String ACTION_NAME = "createUploadFile.action";
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;
	
	public CreateUploadFileRequest(Long parentFolderId, Long baseFileId, String fileName, long fileSize, 
											String md5, long lastWrite, String localPath, int opertype, int flag) {
		super(HttpPost.METHOD_NAME);
		
		// A null parent or base id leaves that parameter out rather than sending a value.
		if(null != parentFolderId) {
			setRequestParam("parentFolderId", String.valueOf(parentFolderId.longValue()));
		}
		
		if(null != baseFileId) {
			setRequestParam("baseFileId", String.valueOf(baseFileId.longValue()));
		}
		
		setRequestParam("fileName", fileName);
		setRequestParam("size", String.valueOf(fileSize));
		// String.valueOf turns a null md5 or localPath into the text "null"; fileName is passed as
		// given.
		setRequestParam("md5", String.valueOf(md5));
		setRequestParam("lastWrite", HelperUtil.formatDateTime(lastWrite));
		setRequestParam("localPath", String.valueOf(localPath));
		
		// 0 means no operation type is sent
		if(opertype != 0) {
			// The check runs in the constructor, so a value such as 5 throws before any request
			// exists, while 2 is sent as "2".
			if(opertype >= 1 && opertype <= 3) {
				setRequestParam("opertype", String.valueOf(opertype));
			} else {
				throw new IllegalArgumentException("The range of opType should be 1 - 3.");
			}
		}
		
		// Like opertype, a zero flag is left out of the request; any other value is sent as its
		// decimal text.
		if(flag != 0) {
			setRequestParam("flag", String.valueOf(flag));
		}
	}

	@Override
	public UploadFile send(Session session) throws ECloudResponseException, ClientProtocolException, 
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
		UploadFileAnalysis analysis = new UploadFileAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if(analysis.succeeded()) {
			return analysis._uploadFile;
		} else {
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}
	}
}
