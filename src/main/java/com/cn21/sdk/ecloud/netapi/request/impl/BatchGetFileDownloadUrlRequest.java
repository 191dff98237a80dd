package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileDownloadUrlListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/** Download addresses of several files, valid for expireSeconds when given. */
public final class BatchGetFileDownloadUrlRequest extends RestfulRequest<FileDownloadUrlList> {
    private static final String ACTION_NAME = "batchGetFileDownloadUrl.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public BatchGetFileDownloadUrlRequest(long[] fileIds, boolean encryptionType, int expireSeconds) {
        this(fileIds, encryptionType);
        setRequestParam("expireSeconds", String.valueOf(expireSeconds));
    }

    public BatchGetFileDownloadUrlRequest(long[] fileIds, boolean encryptionType) {
        super("POST");
        StringBuilder ids = new StringBuilder();
        for (long id : fileIds) {
            if (ids.length() > 0) ids.append(',');
            ids.append(id);
        }
        setRequestParam("fileIdList", ids.toString());
        setRequestParam("short", encryptionType ? "true" : "false");
    }

    @Override
    public FileDownloadUrlList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FileDownloadUrlListAnalysis analysis = new FileDownloadUrlListAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }
        return analysis._urlList;
    }
}
