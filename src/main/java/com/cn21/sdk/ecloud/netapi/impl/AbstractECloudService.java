package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/** Shared part of the cloud services: one HTTP client, its settings, the running request and abort. */
public abstract class AbstractECloudService<P extends BasicServiceParams> implements ECloudService {
    protected P mParams;
    protected DefaultHttpClient mHttpClient = new DefaultHttpClient();
    protected volatile boolean mbAborted;
    private RestfulRequest<?> mCurrentRequest;
    private Header[] mLastHeaders;

    protected void applyServiceParams(P params) {
        HttpParams hp = mHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(hp, params.getConnTimeout());
        HttpConnectionParams.setSoTimeout(hp, Math.max(params.getSendTimeout(), params.getRecvTimeout()));
    }

    /** Runs the request on this service's client and keeps the answer's headers. */
    protected <T> T send(RestfulRequest<T> request, Session session)
            throws ECloudResponseException, IOException, CancellationException {
        if (mbAborted) {
            throw new CancellationException();
        }
        synchronized (this) {
            mCurrentRequest = request;
        }
        request.setHttpClient(mHttpClient);
        try {
            return request.send(session);
        } finally {
            synchronized (this) {
                mLastHeaders = request.getResponseHeaders();
                mCurrentRequest = null;
            }
        }
    }

    /** Clears the state of the last call (before switching session). */
    protected void reset() {
        synchronized (this) {
            mLastHeaders = null;
        }
        mbAborted = false;
    }

    @Override
    public void abortService() {
        mbAborted = true;
        RestfulRequest<?> r;
        synchronized (this) {
            r = mCurrentRequest;
        }
        if (r != null) {
            r.cancel();
        }
    }

    @Override
    public boolean isAborted() {
        return mbAborted;
    }

    @Override
    public void getParams(BasicServiceParams param) {
        param.copyFrom(mParams);
    }

    @Override
    public void commitParams(BasicServiceParams param) {
        mParams.copyFrom(param);
        applyServiceParams(mParams);
    }

    @Override
    public void resetParams(BasicServiceParams param) {
        mParams.reset();
        applyServiceParams(mParams);
        param.copyFrom(mParams);
    }

    @Override
    public synchronized Header[] getLastResponseHeaders(String headerName) {
        if (mLastHeaders == null) {
            return null;
        }
        java.util.List<Header> out = new java.util.ArrayList<Header>();
        for (Header h : mLastHeaders) {
            if (h.getName().equalsIgnoreCase(headerName)) {
                out.add(h);
            }
        }
        return out.toArray(new Header[0]);
    }
}
