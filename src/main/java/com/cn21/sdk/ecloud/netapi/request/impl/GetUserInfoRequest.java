/*
 * Fetches a UserInfo through a GET with no request parameters; the session is used only to add
 * headers for the action. The reply is checked in a fixed order: first cancellation, then a null
 * stream, then the success flag from UserInfoAnalysis. Each failed check ends in an exception, and
 * otherwise the parsed user info is returned.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetUserInfoRequest extends RestfulRequest<UserInfo> {
    private static final String ACTION_NAME = "getUserInfo.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME; //用户详细信息

    /**
     * 获取用户信息的Request构造函数
     * 无入参
     */
    public GetUserInfoRequest() {
        super("GET");
    }

    @Override
    public UserInfo send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // This check comes before the null check, so cancellation wins when both apply.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        UserInfoAnalysis analysis = new UserInfoAnalysis();
        Analysis.parser(analysis, response);
        // Closing comes before the success test, so an error reply does not leave the stream open.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        // The result is the analysis field as it stands after a successful parse.
        return analysis._userInfo;
    }

}
