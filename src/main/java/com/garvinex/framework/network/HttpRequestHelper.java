package com.garvinex.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.mivatec.common.utils.NetworkUtilities;

/**
 * Runs a request on a background thread and reports the outcome to the listener on the main
 * thread.
 */
public class HttpRequestHelper {
	private final AbstractHttpRequest request;
	private HttpRequestCompletedListener listener;

	public HttpRequestHelper(AbstractHttpRequest request) {
		this.request = request;
	}

	public void setHttpRequestCompletedListener(HttpRequestCompletedListener listener) {
		this.listener = listener;
	}

	public void startHttpRequest(final boolean isUrlEncode) {
		final Handler handler = new Handler(Looper.getMainLooper());
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				final HttpResponseResultModel result = request.getResponse(isUrlEncode);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result.getException() != null) {
							listener.httprequestException(result);
						} else {
							listener.httprequestCompleted(result, false);
						}
					}
				});
			}
		});
	}
}
