/*
 * Lists media files under a folder through a GET whose seven parameters are all primitives, so
 * every one is always sent. send adds the session headers, issues the request, and rejects a
 * cancelled request or a null stream. It then parses the body with FileListAnalysis, the same
 * analysis ListFilesRequest uses. It returns only the parsed FileList, not lastRev, or throws the
 * code and message the analysis reports.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListMediaFilesRequest extends RestfulRequest<FileList> {
    private static final String ACTION_NAME = "listMediaFiles.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //获取文件媒体列表

    /**
     * Request构造函数
     */
    public ListMediaFilesRequest(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) {
        super("GET");
        // 设置请求参数
        setRequestParam("folderId", String.valueOf(folderId));
        setRequestParam("recursive", String.valueOf(recursive));
        setRequestParam("mediaType", String.valueOf(mediaType));
        setRequestParam("mediaAttr", String.valueOf(mediaAttr));
        setRequestParam("iconOption", String.valueOf(iconOption));
        setRequestParam("pageNum", String.valueOf(pageNum));
        setRequestParam("pageSize", String.valueOf(pageSize));
    }

    @Override
    public FileList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Cancellation is tested before the null stream, so it takes priority.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FileListAnalysis analysis = new FileListAnalysis();
        Analysis.parser(analysis, response);
        // The stream is closed after parsing and before the success check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        // Only the list is returned; lastRev from the analysis is not passed on.
        return analysis._fileList;
    }

}
