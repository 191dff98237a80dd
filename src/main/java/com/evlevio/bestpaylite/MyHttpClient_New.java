package com.evlevio.bestpaylite;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/** The HTTP client of the payment requests. */
class MyHttpClient_New extends DefaultHttpClient {
	MyHttpClient_New(Context ctx) {
		super();
	}
}
