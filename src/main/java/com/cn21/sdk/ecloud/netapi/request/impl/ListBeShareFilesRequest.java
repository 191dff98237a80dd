/*
 * Fetches a BeSharedFileList from the listBeSharedFiles action through a GET with no parameters.
 * send adds the session headers, issues the request, and turns a cancelled request into
 * CancellationException and a null stream into ECloudResponseException. It then parses the body
 * with BeSharedFileListAnalysis. If the analysis reports failure, its error code and message are
 * thrown; otherwise the parsed list is returned.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.BeSharedFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.BeSharedFileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListBeShareFilesRequest extends RestfulRequest<BeSharedFileList> {
    private static final String ACTION_NAME = "listBeSharedFiles.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //获取被分享到彩云人列表信息

    /**
     * 获取被分享到彩云人列表信息
     */
    public ListBeShareFilesRequest() {
        super("GET");
    }

    @Override
    public BeSharedFileList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Checked first, so a cancelled call never reaches the empty-body error.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        BeSharedFileListAnalysis analysis = new BeSharedFileListAnalysis();
        Analysis.parser(analysis, response);
        // The stream is released before the success check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._beSharedFileList;
    }

}
