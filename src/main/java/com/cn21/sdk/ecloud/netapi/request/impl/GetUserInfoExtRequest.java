/*
 * Fetches a UserInfoExt through a GET that takes no parameters, using the session only to add
 * headers for the action. After the request, send throws CancellationException if the request was
 * cancelled, or ECloudResponseException if no body arrived. Otherwise it parses the body with
 * UserInfoExtAnalysis and returns the parsed value, or throws the code and message from the
 * analysis error.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetUserInfoExtRequest extends RestfulRequest<UserInfoExt> {

    private static final String ACTION_NAME = "getUserInfoExt.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //用户扩展信息

    /**
     * 获取用户扩展信息 的Request构造函数
     */
    public GetUserInfoExtRequest() {
        super("GET");
    }

    @Override
    public UserInfoExt send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // The order matters: a cancelled request reports cancellation rather than "No response
        // content!", even with a null stream.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        UserInfoExtAnalysis analysis = new UserInfoExtAnalysis();
        Analysis.parser(analysis, response);
        // The stream is closed after parsing and before the success check, so it is released on
        // both outcomes of that check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis._userinfoext;
    }

}
