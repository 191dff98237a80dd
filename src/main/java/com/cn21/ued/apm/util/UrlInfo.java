/*
 * Parses a URL string into host, protocol and port. Every field is left in its reset state (null
 * host and protocol, port -1) when the string is blank, malformed, or its host fails
 * CommonUtils.isDomainName.
 */
package com.cn21.ued.apm.util;

import java.net.MalformedURLException;
import java.net.URL;

import com.cn21.ued.apm.util.log.Logger;

public class UrlInfo {

	private String host;

	private int port;

	private String protocol;

	/**
	 * 解析指定的URL字符串，提取主机、协议和默认端口；主机不是合法域名时重置。
	 * 
	 * @param urlStr 要解析的URL字符串。
	 */
	public UrlInfo(String urlStr) {
		try {
			if (!CommonUtils.isEmptyString(urlStr)) {
				final URL url = new URL(urlStr);

				// A single-label host such as localhost fails this domain check and resets the
				// fields.
				if(!CommonUtils.isDomainName(url.getHost())){
					reset();
					return;
				}
				
				host = url.getHost();

				protocol = url.getProtocol();

				// The port is the protocol's default, not one written in the URL, so an http URL
				// naming port 8080 still gives 80.
				port = url.getDefaultPort();
			} else {
				reset();
			}
		} catch (MalformedURLException e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			reset();
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			reset();
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			reset();
		}
	}

	/**
	 * 重置对象内所有成员为默认值
	 */
	public final void reset() {

		host = null;

		protocol = null;

		port = -1;

	}

	/**
	 * 获取主机内容.
	 * 
	 * @return 主机
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 获取端口内容.
	 * 
	 * @return 端口
	 */
	public int getPort() {
		return port;
	}

}
