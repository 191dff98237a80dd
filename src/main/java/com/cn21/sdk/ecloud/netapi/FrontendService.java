package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import org.apache.http.client.ClientProtocolException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/** Gets the account's OAuth access token by the supported grants. */
public interface FrontendService extends ECloudService {
    AccessTokenBean getAccessTokenByPassword(String username, String password) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenByAuthCode(String authCode) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenBy189IMSI(String imsi) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenBy189Passport(String authCode) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenByRefreshToken(String refreshToken) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenBye189AccessToken(String access_token) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;

    AccessTokenBean getAccessTokenByDeviceToken(String deviceToken) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException;
}
