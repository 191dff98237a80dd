/*
 * Fetches the microblog bindings as a List of WeiboBind through a GET with no parameters. send
 * adds the session headers, issues the request, and rejects a cancelled request or a null stream.
 * It then parses the body with WeiboBindAnalysis. If the analysis reports failure, its error code
 * and message are thrown; otherwise its list is returned.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.WeiboBindAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.WeiboBind;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListMicroblogBindRequest extends RestfulRequest<List<WeiboBind>> {
    private static final String ACTION_NAME = "listMicroblogBind.action";
    private static final String REQUEST_URI = "http://api.cloud.189.cn/" + ACTION_NAME;

    /**
     * 获取 用户微博绑定列表 的Request构造函数
     */
    public ListMicroblogBindRequest() {
        super("GET");
    }

    @Override
    public List<WeiboBind> send(Session session)
            throws ECloudResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        addSessionHeaders(session, ACTION_NAME);
        InputStream response = send(REQUEST_URI);

        // Cancellation is checked before the empty-body check.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");

        WeiboBindAnalysis analysis = new WeiboBindAnalysis();
        Analysis.parser(analysis, response);
        // Closed before the success check, so the stream is released on both outcomes of that
        // check.
        response.close();
        if (!analysis.succeeded()) {
            throw new ECloudResponseException(analysis._error._code, analysis._error._message);
        }

        // The list is returned directly from the analysis, with no wrapping.
        return analysis.mWeiboBinds;
    }

}
