package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserExtListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/** Profiles (head portraits) of several accounts. */
public final class BatchGetHeadPortraitRequest extends RestfulRequest<UserExtList> {
    private static final String ACTION_NAME = "batchGetHeadPortrait.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public BatchGetHeadPortraitRequest(String[] userNameList) {
        super("POST");
        StringBuilder names = new StringBuilder();
        for (String n : userNameList) {
            if (names.length() > 0) names.append(',');
            names.append(n);
        }
        setRequestParam("userNameList", names.toString());
    }

    @Override
    public UserExtList send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        UserExtListAnalysis analysis = new UserExtListAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }
        return analysis._userExtList;
    }
}
