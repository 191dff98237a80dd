/*
 * Moves a folder to another parent folder through a POST request, with an optional new name, and
 * returns the Folder parsed from the reply. folderId and destParentFolderId are always sent, and
 * destFolderName only when it is non-empty. send adds the session headers and issues the request,
 * then throws on cancellation or a null stream. It parses the body with FolderAnalysis and throws
 * the reported code and message if the analysis did not succeed.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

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

public final class MoveFolderRequest extends RestfulRequest<Folder> {
    private static final String ACTION_NAME = "moveFolder.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //移动文件夹

    /**
     * Request构造函数
     * @param folderId 文件夹ID。
     * @param destFolderName 目标文件夹名(为空时不发送)
     * @param destParentFolderId 目标父文件夹Id
     */
    public MoveFolderRequest(long folderId, String destFolderName, long destParentFolderId) {
        super("POST");
        // 设置请求参数
        setRequestParam("folderId", String.valueOf(folderId));
        // TextUtils.isEmpty covers both null and "", so either one omits destFolderName; with "",
        // only folderId and destParentFolderId are sent.
        if (!TextUtils.isEmpty(destFolderName)) {
            setRequestParam("destFolderName", destFolderName);
        }
        // destParentFolderId is always sent, even when it is 0.
        setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    }

    @Override
    public Folder send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Cancellation is checked before the empty-body check.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FolderAnalysis analysis = new FolderAnalysis();
        Analysis.parser(analysis, response);
        // The stream is closed before the success check, so an error reply has already released
        // it.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._folder;
    }

}
