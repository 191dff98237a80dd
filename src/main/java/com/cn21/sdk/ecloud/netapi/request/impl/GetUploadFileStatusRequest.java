/*
 * Asks the server for the status of one upload, given its numeric id, through a GET request. The
 * constructor stores the id as a request parameter. send adds the session headers for the action
 * and issues the request. It then rejects a cancelled or empty reply, parses the body with
 * UploadFileStatusAnalysis, and returns the parsed status or throws the reported error code and
 * message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UploadFileStatusAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetUploadFileStatusRequest extends RestfulRequest<UploadFileStatus> {
    private static final String ACTION_NAME = "getUploadFileStatus.action";
    /**
     * REQUEST_URI ends with ACTION_NAME, and send passes that same name to addSessionHeaders, so
     * the headers and the URL name one action.
     */
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //获取上传文件状态

    /**
     * 获取上传文件状态的Request构造函数
     */
    public GetUploadFileStatusRequest(long uploadFileId) {
        super("GET");
        // 设置请求参数
        setRequestParam("uploadFileId", String.valueOf(uploadFileId));
    }

    @Override
    public UploadFileStatus send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Cancellation is checked before the null check, so a cancelled request throws
        // CancellationException even when no body came back.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        UploadFileStatusAnalysis analysis = new UploadFileStatusAnalysis();
        Analysis.parser(analysis, response);
        // The stream is closed before the success check, so a failed result has already released
        // it when the exception is thrown.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._uploadFileStatus;
    }

}
