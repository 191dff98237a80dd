/*
 * Fetches one page of recycle-bin files as a FileList through a GET that carries only paging
 * parameters. send adds the session headers, issues the request, and rejects a cancelled request
 * or a null stream. It parses the body with RecycleFileListAnalysis and returns the parsed list,
 * or throws the code and message the analysis reports.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.RecycleFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListRecycleBinFilesRequest extends RestfulRequest<FileList> {
    private static final String ACTION_NAME = "listRecycleBinFiles.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //获取回收站文件列表信息

    /**
     * Request构造函数
     */
    public ListRecycleBinFilesRequest(int pageNum, int pageSize) {
        super("GET");
        // Both values are ints and always sent; for example, pageNum 1 and pageSize 30 go out as
        // "1" and "30", with no range check here.
        setRequestParam("pageNum", String.valueOf(pageNum));
        setRequestParam("pageSize", String.valueOf(pageSize));
    }

    @Override
    public FileList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        // This uses RecycleFileListAnalysis rather than FileListAnalysis, although the return type
        // FileList matches ListMediaFilesRequest's.
        RecycleFileListAnalysis analysis = new RecycleFileListAnalysis();
        Analysis.parser(analysis, response);
        // The stream is released before the success check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._fileList;
    }

}
