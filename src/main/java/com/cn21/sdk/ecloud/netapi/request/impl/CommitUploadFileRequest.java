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

/** Ends a resumable upload; the server checks the whole file against its MD5 and creates the file. */
public final class CommitUploadFileRequest extends RestfulRequest<File> {
    private static final String ACTION_NAME = "commitUploadFile.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public CommitUploadFileRequest(long uploadFileId, String fileMd5, String opertype, int dataType) {
        super("POST");
        setRequestParam("uploadFileId", String.valueOf(uploadFileId));
        setRequestParam("fileMd5", fileMd5);
        if (opertype != null) setRequestParam("opertype", opertype);
        setRequestParam("dataType", String.valueOf(dataType));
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
