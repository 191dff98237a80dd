/*
 * Searches cloud files by name and filters with a GET request. The constructor turns each argument
 * into a query parameter. folderId, orderBy, descending, pageNum and pageSize are added only when
 * not null; the other filters are always added. send adds session headers, sends the query, checks
 * for cancellation and an empty reply, and parses the body with SearchFileListAnalysis. It then
 * wraps the parsed file list in a new ListFiles.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.SearchFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: SearchFilesRequest
 * @Description: 搜索文件
 */
public final class SearchFilesRequest extends RestfulRequest<ListFiles> {

	private static final String ACTION_NAME = "searchFiles.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/searchFiles.action";

	/**
	 * The wrapper types let callers leave the optional parameters out by passing null.
	 */
	public SearchFilesRequest(Long folderId, String filename,
			Integer recursive, Integer fileType, Integer mediaType,
			Integer mediaAttr, Integer iconOption, String orderBy,
			Boolean descending, Integer pageNum, Integer pageSize) {
		super("GET");
		// Without a folderId no folder parameter is sent, leaving the search scope to the server's
		// default.
		if (folderId != null) {
			setRequestParam("folderId", String.valueOf(folderId));
		}
		setRequestParam("filename", filename);
		// These five are added unconditionally through String.valueOf, unlike the null-guarded
		// parameters around them.
		setRequestParam("recursive", String.valueOf(recursive));
		setRequestParam("fileType", String.valueOf(fileType));
		setRequestParam("mediaType", String.valueOf(mediaType));
		setRequestParam("mediaAttr", String.valueOf(mediaAttr));
		setRequestParam("iconOption", String.valueOf(iconOption));

		if (orderBy != null) {
			setRequestParam("orderBy", orderBy);
		}

		if (descending != null) {
			// Sent as the literal text "true" or "false"; for example Boolean.TRUE yields
			// descending=true.
			setRequestParam("descending", descending ? "true" : "false");
		}

		if (pageNum != null) {
			setRequestParam("pageNum", String.valueOf(pageNum));
		}

		if (pageSize != null) {
			setRequestParam("pageSize", String.valueOf(pageSize));
		}
	}

	@Override
	public ListFiles send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		addSessionHeaders(session, ACTION_NAME);
		InputStream input = super.send(REQUEST_URI);
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (input == null) {
			throw new ECloudResponseException("No response content!");
		}

		SearchFileListAnalysis sfl = new SearchFileListAnalysis();
		Analysis.parser(sfl, input);
		input.close();
		// A reply that parsed but reports an error is raised with the server's code and message.
		if (sfl.succeeded() == false) {
			throw new ECloudResponseException(sfl._error._code,
					sfl._error._message);
		}

		// Only fileList is copied from the analysis; every other field of the new ListFiles stays
		// at its default.
		ListFiles list = new ListFiles();
		list.fileList = sfl._fileList;

		return list;
	}

}
