/*
 * Streams a file from the cloud over HTTP GET into a caller's output stream, with an optional byte
 * range and progress callbacks. The fileId overload first asks a platform service for the download
 * URL, then reuses the Date header of that reply to sign the request. The deprecated URI overload
 * skips signing. Both call the private download, which adds session headers, checks the status and
 * copies the body in 1 KB chunks. It reports progress until end of stream or abort. The HTTP
 * client and abort flag come from the base class; resetSession calls reset before it swaps the
 * session.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.text.TextUtils;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.DownloadService;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class DownloadServiceAgent extends
		AbstractECloudService<BasicServiceParams> implements DownloadService {

	private static final String REQUEST_RECEVIE_TAG = "<<";
	private static final String REQUEST_SEND_TAG = ">>";

	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;

	// 发布进度的跳变阈值
	private static final long DOWNLOAD_BYTES_TO_PUBLISH = 16 * 1024;
	/**
	 * Progress is also published once this many milliseconds have passed since the last report,
	 * even if fewer than 16 KB have arrived.
	 */
	private static final long DOWNLOAD_PUBLISH_INTERVAL = 1500;

	private Session mSession;

	public DownloadServiceAgent(Session session) {
		mSession = session;

		// Default timeouts are set on the parameters before applyServiceParams hands them to the
		// base class.
		mParams = new BasicServiceParams();

		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);

		applyServiceParams(mParams);
	}

	public void resetSession(Session session) {
		// The base-class reset runs first, and only then is the new session stored for later
		// signing and headers.
		reset();

		mSession = session;
	}

	/**
	 * dump request data
	 */
	protected final void dumpRequest(HttpRequestBase request,
			ArrayList<NameValuePair> nvPairs) {
		// Logs the request line, each header and each name-value pair under the send tag; within
		// this class it is called only when ECloudConfig.DEBUG is set.
		DLog.d(REQUEST_SEND_TAG, request.getRequestLine().toString());
		Header headers[] = request.getAllHeaders();
		if (headers != null) {
			for (Header hd : headers) {
				DLog.d(REQUEST_SEND_TAG, hd.toString());
			}
		}

		if (nvPairs != null) {
			for (NameValuePair nv : nvPairs) {
				DLog.d(REQUEST_SEND_TAG, nv.toString());
			}
		}
	}

	private long download(String dateStr, String url, long startOffset,
			long length, OutputStream outputStream,
			DownloadObserver downloadObserver) throws ECloudResponseException,
			IOException, CancellationException {
		HttpGet method = new HttpGet(url);
		HelperUtil.addSessionHeader(method, mSession, url);
		// Signing needs the server date: the deprecated overload passes null and the fileId
		// overload may pass an empty string, and both skip the Date and Signature headers.
		if (!TextUtils.isEmpty(dateStr)) {
			method.setHeader("Date", dateStr);
			method.setHeader("Signature", HelperUtil.getSignatrue(url, mSession.getSessionKey(),
					mSession.getSessionSecret(), method.getMethod(), dateStr));
		}
		// Builds the Range header. For example, startOffset 100 and length 50 give bytes=100-149,
		// while length 0 gives the open range bytes=100-. When both are 0, no Range is sent and
		// the whole file is fetched.
		if (startOffset > 0 || length > 0) {
			StringBuilder sb = new StringBuilder("bytes=");
			sb.append(startOffset).append("-").append(length > 0 ? (startOffset + length - 1) : "");
			method.setHeader("Range", sb.toString());
		}
		
		if (ECloudConfig.DEBUG) {
			dumpRequest(method, null);
		}

		long bytesDl;
		try {
			HttpResponse resp = mHttpClient.execute(method);
			int status = resp.getStatusLine().getStatusCode();

			if (ECloudConfig.DEBUG) {
				DLog.d(REQUEST_RECEVIE_TAG,
						"status line = " + resp.getStatusLine());
			}
			/*
			 * < 200 - Informational 200 - OK 202 – Accepted 206 - Partial
			 * content
			 */
			if (status < 200 || status >= 300) {
				// Any status outside 200 to 299 is thrown as HttpResponseException before the
				// observer hears of the connection.
				throw new HttpResponseException(status, resp.getStatusLine()
						.getReasonPhrase());
			}

			if (downloadObserver != null) {
				downloadObserver.onConnected(this);
			}

			InputStream is = resp.getEntity().getContent();
			// The count starts at startOffset, so progress and the return value are absolute
			// positions in the file, not just the bytes fetched by this call.
			bytesDl = startOffset;
			if (is == null) {
				return 0;
			}

			try {
				long bytesRead, lastTime, curTime;
				lastTime = System.currentTimeMillis();
				// lastDlBytes starts at 0, so with a startOffset of 16 KB or more the first chunk
				// already meets the byte threshold and triggers a report.
				long lastDlBytes = 0;

				byte buf[] = new byte[1024];
				// The abort flag is checked only between reads, so an abort takes effect after the
				// current read returns.
				while (!mbAborted) {
					bytesRead = is.read(buf);
					if (bytesRead <= 0) {
						// end of stream: publish the final progress
						if (downloadObserver != null && bytesDl != lastDlBytes) {
							downloadObserver.onProgress(this, bytesDl, 0);
						}
						break;
					}
					outputStream.write(buf, 0, (int) bytesRead);

					bytesDl += bytesRead;

					if (downloadObserver != null) {
						curTime = System.currentTimeMillis();
						// Reports when 16 KB have arrived since the last report or 1.5 s have
						// passed, whichever comes first; at 1 KB per read that is every 16th read
						// unless reads are slow.
						if (bytesDl - lastDlBytes >= DOWNLOAD_BYTES_TO_PUBLISH
								|| curTime - lastTime >= DOWNLOAD_PUBLISH_INTERVAL) {
							downloadObserver.onProgress(this, bytesDl, 0);
							lastTime = curTime;
							lastDlBytes = bytesDl;
						}
					}
				}
			} finally {
				is.close();
			}
		} finally {
			// The request is aborted in every case, including after an exception or the early
			// return for a null body.
			method.abort();
		}

		// An abort that ended the loop becomes CancellationException, so the count of bytes
		// already written is not returned.
		if (mbAborted) {
			throw new CancellationException();
		}

		return bytesDl;
	}

	@Override
	public long download(long fileId, long startOffset, long length,
			OutputStream outputStream, DownloadObserver downloadObserver)
			throws ECloudResponseException, IOException, CancellationException {
		// Costs an extra request to the platform service; the first Date header of its reply
		// becomes the signing date, or an empty string if there is none.
		PlatformService ps= ECloudServiceFactory.get().createPlatformService(mSession);
		String url = ps.getFileDownloadUrl(fileId);
		
		Header dateHeaders[] = ps.getLastResponseHeaders("Date");
		String dateStr = "";
		if (dateHeaders != null && dateHeaders.length > 0) {
			dateStr = dateHeaders[0].getValue();
		}
		return download(dateStr, url, startOffset, length, outputStream, downloadObserver);
	}

	@Override
	@Deprecated
	public long download(String duri, long startOffset, long length,
			OutputStream outputStream, DownloadObserver downloadObserver)
			throws ECloudResponseException, IOException, CancellationException {
		// A null date means the request carries only the session headers, without Date or
		// Signature.
		return download(null, duri, startOffset, length, outputStream, downloadObserver);
	}
}
