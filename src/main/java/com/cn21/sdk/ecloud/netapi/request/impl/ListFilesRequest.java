/*
 * Lists files as a ListFiles object that pairs the parsed file list with the lastRev value from
 * the same reply. The constructor turns its arguments into GET parameters; the five int options
 * are always sent, and each boxed argument is sent only when it is non-null. send follows the same
 * order as the other requests here: headers, request, cancellation check, empty-body check, and
 * parse with FileListAnalysis. On success it copies both analysis fields into a new ListFiles.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListFilesRequest extends RestfulRequest<ListFiles> {
    private static final String ACTION_NAME = "listFiles.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //用户获取文件列表

    /**
     * 获取用户文件列表信息
     */
    public ListFilesRequest(Long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) {
        super("GET");
        // 设置请求参数
        if (folderId != null) setRequestParam("folderId", String.valueOf(folderId));
        // The int options have no "absent" value; 0 is still sent, so recursive 0 goes out as "0".
        setRequestParam("recursive", String.valueOf(recursive));
        setRequestParam("fileType", String.valueOf(fileType));
        setRequestParam("mediaType", String.valueOf(mediaType));
        setRequestParam("mediaAttr", String.valueOf(mediaAttr));
        setRequestParam("iconOption", String.valueOf(iconOption));
        if (orderBy != null) setRequestParam("orderBy", orderBy);
        // descending is written as the literal "true" or "false", and null omits it.
        if (descending != null) setRequestParam("descending", descending ? "true" : "false");
        // For a non-null Integer, String.valueOf gives its decimal text, so pageNum 3 becomes "3";
        // the null check keeps "null" from being sent.
        if (pageNum != null) setRequestParam("pageNum", String.valueOf(pageNum));
        if (pageSize != null) setRequestParam("pageSize", String.valueOf(pageSize));
    }

    @Override
    public ListFiles send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        FileListAnalysis analysis = new FileListAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        // A new ListFiles carries both _fileList and lastRev, whereas ListMediaFilesRequest, which
        // uses the same analysis, returns only the list.
        ListFiles files = new ListFiles();
        files.fileList = analysis._fileList;
        files.lastRev = analysis.lastRev;
        return files;
    }

}
