/*
 * Renames one cloud folder. The constructor stores the folder id and new name as POST parameters.
 * send adds session headers for the rename-folder action, sends the request, checks for
 * cancellation and an empty reply, and parses the body with FolderAnalysis. A reply that reports
 * failure is turned into an ECloudResponseException carrying the server's code and message.
 * Otherwise the caller gets the Folder bean read from the reply.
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

/**
 * @ClassName: RenameFolderRequest
 * @Description: 修改文件夹名字
 */
public final class RenameFolderRequest extends RestfulRequest<Folder> {
	/**
	 * Handed to addSessionHeaders; it must name the same action as the path of REQUEST_URI.
	 */
	private static final String ACTION_NAME = "renameFolder.action";

	private static final String REQUEST_URI = "http://api.cloud.189.cn/renameFolder.action";

	public RenameFolderRequest(long folderId, String destFolderName) {
		super("POST");
		setRequestParam("folderId", String.valueOf(folderId));
		setRequestParam("destFolderName", destFolderName);
	}

	@Override
	public Folder send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);

		InputStream input = super.send(REQUEST_URI);

		// Tested before the null check, so a cancel wins over a "No response content!" error.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		Folder f = null;
		FolderAnalysis fa = new FolderAnalysis();
		Analysis.parser(fa, input);
		input.close();
		// Parsing can succeed while the reply still reports an error, so success is judged by the
		// analysis and not by the stream alone.
		if (fa.succeeded() == false) {
			throw new ECloudResponseException(fa._error._code,
					fa._error._message);
		}

		// The Folder bean that FolderAnalysis filled in from the reply.
		f = fa._folder;

		return f;
	}
}
