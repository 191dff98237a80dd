/*
 * Moves a file to another parent folder through a POST request, with an optional new name, and
 * returns the File parsed from the reply. The constructor always sends fileId and
 * destParentFolderId, and sends destFileName only when it is non-empty. send adds the session
 * headers and issues the request, then rejects a cancelled request or a null stream. It parses the
 * body with FileAnalysis, throwing the reported code and message on failure.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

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

public final class MoveFileRequest extends RestfulRequest<File> {
    private static final String ACTION_NAME = "moveFile.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //移动文件

    /**
     * Request构造函数
     * @param fileId 文件ID。
     * @param destFileName 目标文件名(为空时不发送)
     * @param destParentFolderId 目标父文件夹Id
     */
    public MoveFileRequest(long fileId, String destFileName, long destParentFolderId) {
        super("POST");
        // 设置请求参数
        setRequestParam("fileId", String.valueOf(fileId));
        // TextUtils.isEmpty is true for both null and "", so either one leaves destFileName out;
        // with "", only fileId and destParentFolderId are sent.
        if (!TextUtils.isEmpty(destFileName)) {
            setRequestParam("destFileName", destFileName);
        }
        // destParentFolderId is a long and always sent, even as "0".
        setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    }

    @Override
    public File send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Cancellation is checked before the null stream, so it takes priority.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FileAnalysis analysis = new FileAnalysis();
        Analysis.parser(analysis, response);
        // Closed after parsing and before the success check, so the stream is released on both
        // outcomes of that check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._file;
    }

}
