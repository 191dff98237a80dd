/*
 * Holds one probe target (URL, host and port) and four switches for the ping, DNS, TCP and HTTP
 * tests. All four switches start enabled. The setters return this so calls can be chained.
 */
package com.cn21.ued.apm.network;

public class TestRequest {

	private boolean pingEnabled = true;
	private boolean dnsEnabled = true;
	private boolean tcpEnabled = true;
	private boolean httpEnabled = true;
	private String url;
	private String host;
	private int port;
	
	public TestRequest(String url, String host, int port) {
		this.url = url;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Ping has no setter, so only disableAll can turn it off.
	 */
	public boolean isPingEnabled() {
		return pingEnabled;
	}

	public boolean isDnsEnabled() {
		return dnsEnabled;
	}

	public TestRequest setDnsEnabled(boolean enabled) {
		dnsEnabled = enabled;
		return this;
	}

	public boolean isTcpEnabled() {
		return tcpEnabled;
	}

	public TestRequest setTcpEnabled(boolean enabled) {
		tcpEnabled = enabled;
		return this;
	}

	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	public TestRequest setHttpEnabled(boolean enabled) {
		httpEnabled = enabled;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
	/**
	 * Turns off all four tests at once. ProbeRunner uses this when the service is stopped.
	 */
	public TestRequest disableAll() {
		pingEnabled = false;
		dnsEnabled = false;
		tcpEnabled = false;
		httpEnabled = false;
		return this;
	}
}
