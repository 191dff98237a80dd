/*
 * Sends a GET for the keep-session action and returns null. It neither checks nor parses a reply
 * body, so errors reported inside a body never reach the caller here. Only exceptions raised while
 * sending, or a cancellation, do.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

//保持用户session
public final class KeepUserSessionRequest extends RestfulRequest<Void> {
    private static final String ACTION_NAME = "keepUserSession.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    /**
     * 保持用户会话 的Request构造函数
     */
    public KeepUserSessionRequest() {
        super("GET");
    }

    @Override
    public Void send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        send(REQUEST_URI);

        // The stream returned by send is ignored, so null is returned whether or not a body
        // arrived; cancellation is the only outcome checked.
        if (mbCancelled) throw new CancellationException();

        return null;
    }

}
