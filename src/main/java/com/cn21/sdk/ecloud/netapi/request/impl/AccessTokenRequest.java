package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.AccessTokenAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/** Gets an access token by one grant; the app key and its signature go with every grant. */
public final class AccessTokenRequest extends RestfulRequest<AccessTokenBean> {
    private static final String ACTION_NAME = "open/oauth2/accessToken.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    public AccessTokenRequest() {
        super("POST");
        String date = new java.util.Date().toGMTString();
        if (ECloudConfig.msAppKey != null && ECloudConfig.msAppSecret != null) {
            setHeader("AppKey", ECloudConfig.msAppKey);
            setHeader("AppSignature", HelperUtil.getAppSignature(ECloudConfig.msAppKey, ECloudConfig.msAppSecret, "", "", date));
        }
        setHeader("Date", date);
    }

    private void grant(String type, String name, String value) {
        setRequestParam("grantType", type);
        setRequestParam(name, value);
    }

    public void setGrantByPassword(String username, String password) {
        grant("password", "username", username);
        setRequestParam("password", password);
    }

    public void setGrantByAuthCode(String authCode) {
        grant("authorization_code", "code", authCode);
    }

    public void setGrantByIMSI(String imsi) {
        grant("imsi", "imsi", imsi);
    }

    public void setGrantBy189Passport(String authCode) {
        grant("e189_passport", "code", authCode);
    }

    public void setGrantByRefreshToken(String refreshToken) {
        grant("refresh_token", "refreshToken", refreshToken);
    }

    public void setGrantBye189AccessToken(String accessToken) {
        grant("e189_accessToken", "accessToken", accessToken);
    }

    public void setGrantByDeviceToken(String deviceToken) {
        grant("device_token", "deviceToken", deviceToken);
    }

    @Override
    public AccessTokenBean send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        InputStream response = send(REQUEST_URI);

        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        AccessTokenAnalysis analysis = new AccessTokenAnalysis();
        Analysis.parser(analysis, response);
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }
        return analysis._token;
    }
}
