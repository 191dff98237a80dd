package com.cn21.sdk.ecloud.netapi.request;

import android.net.Uri;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * One call of the cloud REST API. Parameters go in the query (GET) or as a form (POST); session
 * calls carry the session (or token) headers and a signature; the answer body is read whole and
 * handed back as a stream for an Analysis to parse.
 */
public abstract class RestfulRequest<T> {
    protected final String mMethod;
    protected HttpRequestBase mHttpRequest;
    protected volatile boolean mbCancelled;
    protected HttpClient mHttpClient;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private Session mSession;
    private org.apache.http.Header[] mResponseHeaders;
    private String mActionName;

    protected RestfulRequest(String method) {
        mMethod = method;
        mHttpRequest = "POST".equals(method) ? new HttpPost() : new HttpGet();
    }

    /** Runs the call with the session (null for calls that need none). */
    public abstract T send(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException;

    public void setHttpClient(HttpClient client) {
        mHttpClient = client;
    }

    public void cancel() {
        mbCancelled = true;
        mHttpRequest.abort();
    }

    public boolean isCancelled() {
        return mbCancelled;
    }

    protected void setRequestParam(String name, String value) {
        mParams.put(name, value);
    }

    protected void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** A POST's form content type; a request with its own entity overrides this with nothing. */
    protected void setContentType() {
        mHttpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    protected void addSessionHeaders(Session session, String actionName) {
        mSession = session;
        mActionName = actionName;
    }

    /** Sends to the address (its host replaced by ECloudConfig.apiBaseUrl); null when the answer has no body. */
    protected InputStream send(String uri) throws ECloudResponseException, ClientProtocolException, IOException {
        if (mbCancelled) {
            throw new CancellationException();
        }
        if (mHttpClient == null) {
            throw new IllegalArgumentException("no http client");
        }
        String url = HelperUtil.rebase(uri);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (e.getValue() != null) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        if ("POST".equals(mMethod)) {
            mHttpRequest.setURI(java.net.URI.create(url));
            if (((HttpPost) mHttpRequest).getEntity() == null) {
                ((HttpPost) mHttpRequest).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                setContentType();
            }
        } else {
            Uri.Builder b = Uri.parse(url).buildUpon();
            for (NameValuePair p : pairs) {
                b.appendQueryParameter(p.getName(), p.getValue());
            }
            mHttpRequest.setURI(java.net.URI.create(b.build().toString()));
        }
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            mHttpRequest.setHeader(e.getKey(), e.getValue());
        }
        if (mSession != null) {
            String date = new Date().toGMTString();
            HelperUtil.addSessionHeader(mHttpRequest, mSession, url);
            mHttpRequest.setHeader("Date", date);
            mHttpRequest.setHeader("Signature", HelperUtil.signRequest(mSession, url, mMethod, date));
        }
        HttpResponse resp = mHttpClient.execute(mHttpRequest);
        mResponseHeaders = resp.getAllHeaders();
        if (mbCancelled) {
            throw new CancellationException();
        }
        HttpEntity entity = resp.getEntity();
        if (entity == null) {
            return null;
        }
        byte[] body = org.apache.http.util.EntityUtils.toByteArray(entity);
        return body.length == 0 ? null : new ByteArrayInputStream(body);
    }

    /** All headers of the answer, or null before it came. */
    public org.apache.http.Header[] getResponseHeaders() {
        return mResponseHeaders;
    }

    protected String getActionName() {
        return mActionName;
    }
}
