package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.android.util.JsonUtils;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;

/** Sends a report (as JSON) to the cloud's report address; anything but a 2xx answer is an error. */
public class ReportServiceAgent {
    public void reportSdkAction(ActionReport report) throws ECloudResponseException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), ECloudConfig.DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), ECloudConfig.DEFAULT_RECEIVE_TIMEOUT);
        try {
            HttpPost post = new HttpPost(ECloudConfig.apiBaseUrl + "/reportSdkAction.action");
            StringEntity entity = new StringEntity(JsonUtils.toJson(report), "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse resp = client.execute(post);
            int code = resp.getStatusLine().getStatusCode();
            if (resp.getEntity() != null) {
                resp.getEntity().consumeContent();
            }
            if (code < 200 || code >= 300) {
                throw new ECloudResponseException("report refused: " + code);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
