/*
 * Holds four probe switches, all false by default, and nothing here can turn one off again.
 */
package com.cn21.ued.apm.network;

public class ProbeOptions
{
	private boolean pingEnabled;
	private boolean dnsEnabled;
	private boolean tracerouteEnabled;
	private boolean httpEnabled;

	public boolean isPingEnabled() {
		return pingEnabled;
	}

	public boolean isDnsEnabled() {
		return dnsEnabled;
	}

	public boolean isTracerouteEnabled() {
		return tracerouteEnabled;
	}

	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	/**
	 * Returns this, so it can be chained as new ProbeOptions().enableAll().
	 */
	public ProbeOptions enableAll() {
		this.dnsEnabled = true;
		this.tracerouteEnabled = true;
		this.pingEnabled = true;
		this.httpEnabled = true;
		return this;
	}
}
