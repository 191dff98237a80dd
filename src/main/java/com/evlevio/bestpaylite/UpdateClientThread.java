/*
 * Downloads an update package on a worker thread and reports progress to a Handler. run opens an
 * HttpURLConnection, through the system default proxy when on mobile data with one set. It
 * converts the content length to kilobytes and asks SdCard.sdCardOperaThreadMsg whether to
 * continue. Only a negative answer starts writing the body to the bestpay folder on external
 * storage as fileNa plus ".apk". Each read posts MSG_UPDATE_SIZE progress text, the end of the
 * body posts MSG_OPEN_FILE with the file path, and any exception posts MSG_UPDATE_FAIL.
 */
package com.evlevio.bestpaylite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载更新安装包线程
 */
public class UpdateClientThread implements Runnable {

	/**
	 * Message what codes posted to the handler.
	 */
	public static final int MSG_UPDATE_SIZE = 901001;
	public static final int MSG_OPEN_FILE = 901002;
	public static final int MSG_UPDATE_FAIL = 901003;
	private static final String TAG = "DOWNLOADAPK";
	/**
	 * fileSize is held in kilobytes after division, while hasLoadFileSize accumulates bytes.
	 */
	private int fileSize = 0;
	private int hasLoadFileSize = 0;
	private String currentTempFilePath = "";
	private Handler handler;
	private String url;
	private Context ctx;
	private String fileEx = "apk";
	private String fileNa = "bestpay";

	public UpdateClientThread(Context ctx, Handler handler, String url, String fileNameString) {
		this.handler = handler;
		this.url = url;
		this.ctx = ctx;
		this.fileNa = fileNameString;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(this.url);

			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			Proxy p;
			// The proxy is used only when the active network is mobile and a default proxy host
			// exists; every other case connects directly.
			if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				if (proxyHost != null) {// 表示在用cmwap
					p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),
							android.net.Proxy.getDefaultPort()));
				} else {
					p = null;
				}
			} else {
				p = null;
			}
			if (null == p) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection(p);
			}
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.connect();

			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			// Integer division: 2,500,000 bytes gives 2441 KB, and an unknown length of -1 gives
			// 0.
			fileSize = fileSize / 1024;

			// The body is written only when this returns a negative value; otherwise just the
			// stream is closed.
			if (SdCard.sdCardOperaThreadMsg(handler, fileSize) < 0) {
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				File folder = new File(Environment.getExternalStorageDirectory() + "/bestpay");
				if (!folder.exists()) {
					folder.mkdir();
				}

				File myTempFile = new File(Environment.getExternalStorageDirectory() + "/bestpay/" + fileNa + "." + fileEx);
				System.out.println(
						"path====" + Environment.getExternalStorageDirectory() + "/bestpay/" + fileNa + "." + fileEx);
				currentTempFilePath = myTempFile.getAbsolutePath();

				fos = new FileOutputStream(myTempFile);

				byte[] buf = new byte[4096];
				int ch = -1;
				@SuppressWarnings("unused")
				int count = 0;
				while (true) {
					count++;
					ch = is.read(buf);
					// The progress text is built before this read's bytes are added, so it shows
					// the total from earlier reads; the final end-of-stream pass also posts a
					// message.
					String pageString = "文件大小:" + fileSize + "k,已下载:" + hasLoadFileSize / 1024 + "k";
					System.out.println(pageString);
					Message msg = new Message();
					msg.obj = pageString;
					msg.what = MSG_UPDATE_SIZE;
					handler.sendMessage(msg);
					hasLoadFileSize += ch;
					// A read of -1 at the end of the stream, or 0, ends the loop.
					if (ch > 0) {
						fos.write(buf, 0, ch);
					} else {
						break;
					}
				}
				fos.close();
				System.out.println("全部下载完毕！");
				Message msg = new Message();
				msg.obj = currentTempFilePath;
				msg.what = MSG_OPEN_FILE;
				handler.sendMessage(msg);
			}
			is.close();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = MSG_UPDATE_FAIL;
			handler.sendMessage(msg);
		} finally {
			// Closing runs again here so that the streams and the connection are released on the
			// failure path too.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
