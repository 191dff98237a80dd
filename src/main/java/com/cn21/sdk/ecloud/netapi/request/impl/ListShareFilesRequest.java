/*
 * Fetches a ShareFileList from the listShareFiles action through a GET with no parameters. send
 * adds the session headers and issues the request. It throws CancellationException for a cancelled
 * request and ECloudResponseException for a null stream, then parses the body with
 * ShareFileListAnalysis. It returns the parsed list, or throws the code and message the analysis
 * reports.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.ShareFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ShareFileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListShareFilesRequest extends RestfulRequest<ShareFileList> {
    private static final String ACTION_NAME = "listShareFiles.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //获取分享出去的文件列表信息

    /**
     * 获取分享出去的文件列表信息
     */
    public ListShareFilesRequest() {
        super("GET");
    }

    @Override
    public ShareFileList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // This check runs first, so cancellation takes priority over an empty body.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        ShareFileListAnalysis analysis = new ShareFileListAnalysis();
        Analysis.parser(analysis, response);
        // The stream is closed before the success check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }


        return analysis._shareFileList;
    }

}
