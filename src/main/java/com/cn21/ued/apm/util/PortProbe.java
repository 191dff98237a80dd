/*
 * Checks whether another local service is listening on loopback port 8080 and reports the result
 * through an ErrorCallback. The work runs on a new background thread, so checkOtherAppEnabled
 * returns at once and the callback runs on that thread. It calls onMessage with the first
 * non-blank line read, or onError when connecting or reading fails.
 */
package com.cn21.ued.apm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import com.cn21.ued.apm.callback.ErrorCallback;
import com.cn21.ued.apm.util.log.Logger;

public class PortProbe {

	/**
	 * 通过socket连接本机端口上其他应用预启动的服务，如果可以连接，读取对方返回的一行内容并回调。
	 * 
	 * @param callback
	 *            回调结果接口
	 */
	public static void checkOtherAppEnabled(final ErrorCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = null;
				try {
					InetAddress dest = InetAddress.getByName("127.0.0.1");
					// 探测其他后台服务是否开启
					int port = 8080;
					socket = new Socket(dest, port);
					// With a 100 ms read timeout, a listener that sends nothing raises
					// SocketTimeoutException, which reaches the generic Exception branch and calls
					// onError.
					socket.setSoTimeout(100);
					BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line = br.readLine();

					// A connection closed without data (null line) or a blank line invokes no
					// callback at all.
					if (callback != null && line != null && !CommonUtils.isEmptyString(line)) {
						Logger.info("uxSDK", "------> " + "流量采集，读取到了其他应用已经开启 ！" + line);
						callback.onMessage(line);
					}
				} catch (ConnectException e) {
					if (callback != null) {
						Logger.info("uxSDK", "------> " + "流量采集，读取其他应用是否开启时失败 ！");
						callback.onError(e);
					}
				} catch (Exception e) {
					Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
					if (callback != null) {
						Logger.info("uxSDK", "------> " + "流量采集，读取其他应用是否开启时失败 ！");
						callback.onError(e);
					}
				} catch (Throwable t) {
					Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
					if (callback != null) {
						Logger.info("uxSDK", "------> " + "流量采集，读取其他应用是否开启时失败 ！");
						// Throwables that are not Exceptions are reported with a null argument, so
						// onError implementations receive null here.
						callback.onError((Exception) null);
					}
				} finally {
					try {
						if (socket != null) {
							// The socket is closed on every path that opened it.
							socket.close();
						}
					} catch (IOException e) {
						Logger.error("uxSDK", "------> " + "出错了！\n" + CommonUtils.stackTraceToString(e));
					} catch (Throwable t) {
						Logger.error("uxSDK", "------> " + "出错了！\n" + CommonUtils.stackTraceToString(t));
					}
				}
			}
		}).start();
	}

}
