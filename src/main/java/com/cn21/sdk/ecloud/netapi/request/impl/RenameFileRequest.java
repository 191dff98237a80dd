/*
 * Renames one cloud file. The constructor stores the file id and new name as POST parameters, and
 * send adds session headers for the rename action, issues the request and parses the reply into a
 * File. A cancelled call, an empty reply and an error reported in the reply each end in an
 * exception, so a returned File always comes from a reply that parsed as a success. Call send with
 * the Session of a logged-in user.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: RenameFileRequest
 * @Description: 修改文件
 */
public final class RenameFileRequest extends RestfulRequest<File> {
	
	/**
	 * Passed to addSessionHeaders with the session; it names the same action as the path of
	 * REQUEST_URI, so change both together.
	 */
	private static final String ACTION_NAME = "renameFile.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/renameFile.action";

	public RenameFileRequest(long fileId, String destFileName) {
		super("POST");
		setRequestParam("fileId", String.valueOf(fileId));
		setRequestParam("destFileName", destFileName);
	}

	@Override
	public File send(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		InputStream input = super.send(REQUEST_URI);
		// Checked before the null test, so a cancelled call reports CancellationException rather
		// than a missing-content error.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		File f = null;
		FileAnalysis fa = new FileAnalysis();
		Analysis.parser(fa, input);
		input.close();
		// The reply may parse and still carry a server error; its code and message become the
		// thrown ECloudResponseException.
		if (fa.succeeded() == false) {
			throw new ECloudResponseException(fa._error._code,
					fa._error._message);
		}
		f = fa._file;
		return f;
	}
}
