/*
 * Shares one file to microblog with a message through a POST request, and returns null. Any reply
 * body is closed unread, so errors the server reports in it raise no exception. Only failures
 * while sending, or a cancellation, reach the caller.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class MicroblogShareFileRequest extends RestfulRequest<Void> {
    private static final String ACTION_NAME = "microblogShareFile.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //分享文件到微博

    /**
     * 分享文件到微博的Request构造函数
     */
    public MicroblogShareFileRequest(long fileId, String shareFileMsg) {
        super("POST");
        setRequestParam("fileId", String.valueOf(fileId));
        // shareFileMsg is passed as given, with none of the emptiness check that the move requests
        // apply to names.
        setRequestParam("shareFileMsg", shareFileMsg);
    }

    @Override
    public Void send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);
        // The stream is closed before the cancellation check, so a cancelled request has still
        // released it.
        if (response != null)
            response.close();
        if (mbCancelled) throw new CancellationException();
        return null;
    }

}
