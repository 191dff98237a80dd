package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.UploadService;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.CancellationException;

/**
 * Uploads a file in one resumable PUT: asks the server how many bytes it already holds
 * (getUploadFileStatus), sends the rest from there to the status's upload URL, then commits.
 */
public final class UploadServiceAgent extends AbstractECloudService<BasicServiceParams> implements UploadService {
    private static final long PUBLISH_BYTES = 16 * 1024;
    private final Session mSession;

    public UploadServiceAgent(Session session) {
        mSession = session;
        mParams = new BasicServiceParams();
        mParams.setDefaultConnTimeout(ECloudConfig.DEFAULT_CONNECTION_TIMEOUT);
        mParams.setDefaultSendTimeout(ECloudConfig.DEFAULT_SEND_TIMEOUT);
        mParams.setDefaultRecvTimeout(ECloudConfig.DEFAULT_RECEIVE_TIMEOUT);
        applyServiceParams(mParams);
    }

    @Override
    public File uploadFile(long uploadFileId, final java.io.File file, String fileMd5, final UploadObserver observer)
            throws ECloudResponseException, IOException, CancellationException {
        PlatformService ps = ECloudServiceFactory.get().createPlatformService(mSession);
        if (observer != null) {
            observer.onPreparing(this);
        }
        UploadFileStatus status = ps.getUploadFileStatus(uploadFileId);
        final long start = Math.max(0, status.size);
        if (start < file.length()) {
            String url = status.fileUploadUrl;
            HttpPut put = new HttpPut(url);
            String date = new Date().toGMTString();
            HelperUtil.addSessionHeader(put, mSession, url);
            put.setHeader("Date", date);
            put.setHeader("Signature", HelperUtil.signRequest(mSession, url, "PUT", date));
            put.setHeader("Edrive-UploadFileId", String.valueOf(uploadFileId));
            put.setHeader("Edrive-UploadFileRange", "bytes=" + start + "-" + file.length());
            put.setEntity(new AbstractHttpEntity() {
                public boolean isRepeatable() {
                    return false;
                }

                public long getContentLength() {
                    return file.length() - start;
                }

                public InputStream getContent() throws IOException {
                    throw new UnsupportedOperationException();
                }

                public void writeTo(OutputStream out) throws IOException {
                    InputStream in = new FileInputStream(file);
                    try {
                        in.skip(start);
                        byte[] buf = new byte[8192];
                        long sent = start, published = start;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            if (mbAborted) {
                                throw new CancellationException();
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            if (observer != null && sent - published >= PUBLISH_BYTES) {
                                observer.onProgress(UploadServiceAgent.this, sent);
                                published = sent;
                            }
                        }
                        if (observer != null && sent != published) {
                            observer.onProgress(UploadServiceAgent.this, sent);
                        }
                    } finally {
                        in.close();
                    }
                }

                public boolean isStreaming() {
                    return false;
                }
            });
            HttpResponse resp = mHttpClient.execute(put);
            int code = resp.getStatusLine().getStatusCode();
            if (resp.getEntity() != null) {
                resp.getEntity().consumeContent();
            }
            if (code < 200 || code >= 300) {
                throw new HttpResponseException(code, resp.getStatusLine().getReasonPhrase());
            }
        }
        if (mbAborted) {
            throw new CancellationException();
        }
        if (observer != null) {
            observer.onCommitFile(this);
        }
        return ps.commitUploadFile(uploadFileId, fileMd5);
    }
}
