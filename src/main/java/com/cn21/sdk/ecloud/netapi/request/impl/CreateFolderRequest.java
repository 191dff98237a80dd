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

/** Creates a folder under the parent (the root when null), in the shared space of accessCode when given. */
public final class CreateFolderRequest extends RestfulRequest<Folder> {
    private static final String ACTION_NAME = "createFolder.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public CreateFolderRequest(Long parentFolderId, String accessCode, String folderName) {
        super("POST");
        if (parentFolderId != null) setRequestParam("parentFolderId", String.valueOf(parentFolderId));
        if (accessCode != null) setRequestParam("accessCode", accessCode);
        setRequestParam("folderName", folderName);
    }

    @Override
    public Folder send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FolderAnalysis analysis = new FolderAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }
        return analysis._folder;
    }
}
