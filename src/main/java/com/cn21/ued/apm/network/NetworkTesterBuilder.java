/*
 * Holds the context, request and options and copies them into a new NetworkTester on each build.
 */
package com.cn21.ued.apm.network;

import android.content.Context;

import java.util.concurrent.Executor;

public class NetworkTesterBuilder
{
	private Context context;
	private Executor executor;
	private TestRequest request;
	private ProbeOptions config;

	public NetworkTesterBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Returns the stored options rather than the builder, so calls cannot be chained.
	 */
	public ProbeOptions setConfig(ProbeOptions config) {
		this.config = config;
		return this.config;
	}

	public TestRequest setRequest(TestRequest request) {
		this.request = request;
		return request;
	}

	public NetworkTester build() {
		NetworkTester tester = new NetworkTester();
		tester.setContext(this.context);
		tester.setRequest(this.request);
		tester.setConfig(this.config);
		// The executor field is never assigned, so setExecutor receives null and each built tester
		// creates its own single-thread pool.
		tester.setExecutor(this.executor);
		return tester;
	}
}
