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

/** Copies a file into a folder, under a new name when given. */
public final class CopyFileRequest extends RestfulRequest<File> {
    private static final String ACTION_NAME = "copyFile.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public CopyFileRequest(long fileId, String destFileName, long destParentFolderId) {
        super("POST");
        setRequestParam("fileId", String.valueOf(fileId));
        if (destFileName != null && destFileName.length() > 0) setRequestParam("destFileName", destFileName);
        setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    }

    @Override
    public File send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FileAnalysis analysis = new FileAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }
        return analysis._file;
    }
}
