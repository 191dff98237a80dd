/*
 * Runs resumable HTTP downloads on background threads and reports their progress to a caller's
 * Handler. Each download call builds a DownloadTask, stores it in a shared concurrent map under a
 * random UUID flag, and starts a DownloadThread that reads the task back from that map by flag.
 * The thread sends a Range request from the task's start offset and follows redirects. It writes
 * the bytes into a RandomAccessFile at that offset and keeps the task's startPoint and fileSize
 * current, so getDownloadSize and getFileLength can be polled. Status codes reach the handler only
 * while the task is still in the map. After a complete download that is not marked music-only, the
 * file may be copied into the music cache and library.
 */
package com.telmerex.globalLibrary.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.report.ErrorReportUtil;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.client.HttpClient;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.SecurityUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadFileUtil {

	public static final String TAG = "DownloadFileUtil";

	/**
	 * Shared by every download thread. It counts failures that happen after some bytes exist, and
	 * it is reset to 0 on each 100 KB progress report, on completion, and when the player skips to
	 * the next track.
	 */
	private static int retryCount = 0;

	/**
	 * Bound for retryCount. A failure with bytes already written is reported as DOWNLOAD_PAUSE
	 * while the incremented count is at most 3. For example, the fourth such failure gives
	 * ++retryCount = 4 > 3, so DOWNLOAD_ERROR is sent instead.
	 */
	public static final int RETRY_DOWNLOD_TIMES = 3;

	/**
	 * Message.what codes sent to the task's Handler. arg1 and arg2 carry the position and the file
	 * size cast to int, and the data Bundle carries url, savepath and flag.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_END = 1;
	public static final int DOWNLOAD_ERROR = 2;
	public static final int DOWNLOAD_PAUSE = 3;

	/**
	 * Sent only after a timeout that has used up its retries, when the player has already tried to
	 * skip to the next track once.
	 */
	public static final int DOWNLOAD_ERROR_DIALOG = 4;

	private DownloadFileUtil() {
	}

	/**
	 * Maps each UUID flag to its task. This map is the only link between the flag a caller holds
	 * and that task's thread, handler and progress.
	 */
	private static final ConcurrentHashMap<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();

	/**
	 * Starts from offset 0 with fileSize 0, so the size is taken from the server's response.
	 */
	public static String download(Context context, String url, String filename,
			Handler handler) {
		return download(context, url, filename, 0, handler);
	}

	/**
	 * fileSize 0 makes the thread compute the size from Content-Length.
	 */
	public static String download(Context context, String url, String filename,
			long startPoint, Handler handler) {
		return download(context, url, filename, startPoint, 0, handler);
	}

	/**
	 * Negative start offsets are clamped to 0. When an application context exists, it is stored
	 * instead of the caller's context, so the long-lived task holds the application-wide one.
	 */
	public static String download(Context context, String url, String filename,
			long startPoint, long fileSize, Handler handler) {
		DownloadFileUtil.DownloadTask downloadTask = new DownloadTask();
		downloadTask.url = url;
		downloadTask.savePath = filename;
		downloadTask.startPoint = startPoint < 0 ? 0 : startPoint;
		downloadTask.handler = handler;
		if (context != null && context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		downloadTask.context = context;
		downloadTask.fileSize = fileSize;
		return download(context, downloadTask, handler);
	}

	/**
	 * Works like the six-argument form but also sets justDownloadMusic. When that is true, the
	 * finished file is not copied into the music cache, and a final timeout does not fall back to
	 * playing the next track.
	 */
	public static String download(Context context, String url, String filename,
			long startPoint, long fileSize, boolean justDownloadMusic,
			Handler handler) {
		DownloadFileUtil.DownloadTask downloadTask = new DownloadTask();
		downloadTask.url = url;
		downloadTask.savePath = filename;
		downloadTask.startPoint = startPoint < 0 ? 0 : startPoint;
		downloadTask.handler = handler;
		if (context != null && context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		downloadTask.context = context;
		downloadTask.fileSize = fileSize;
		downloadTask.justDownloadMusic = justDownloadMusic;
		return download(context, downloadTask, handler);
	}

	/**
	 * The task must be in the map before start(), because run() looks it up by flag and sends
	 * DOWNLOAD_ERROR and exits if it is missing. The UUID flag keeps two downloads of the same URL
	 * as separate entries. Null is returned only when a failure happens before the flag is
	 * assigned to result.
	 */
	public static String download(Context context, DownloadTask downloadTask,
			Handler handler) {
		String flag = UUID.randomUUID().toString();
		String result = null;
		DownloadThread downloadThread = null;
		try {
			downloadThread = new DownloadThread(flag, downloadTask.url,
					downloadTask.savePath, downloadTask.startPoint);
			downloadTask.thread = downloadThread;
			downloadTask.flag = flag;
			IMLog.d(TAG, "downloadTaskMap url=" + downloadTask.url);
			IMLog.d(TAG, "downloadTaskMap flag=" + flag);
			downloadTasks.put(flag, downloadTask);
			IMLog.d(TAG, "downloadTaskMap.size=" + downloadTasks.size());

			// once the task is registered its flag is returned, even if starting the thread fails
			result = flag;
			downloadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is sent before removeTask because sendDownloadMessage finds the handler
			// through the map. If the failure came before put, no handler is found and no message
			// is delivered.
			sendDownloadMessage(DOWNLOAD_ERROR, flag, 0, 0, downloadTask.url,
					downloadTask.savePath);
			removeTask(flag);
		}
		return result;
	}

	/**
	 * The handler is looked up by flag when a message is sent, so any message from a thread whose
	 * task was removed by a cancel is dropped. Nothing is sent unless the handler's looper thread
	 * is alive. Queued messages with the same code are removed first, so only the newest of each
	 * code waits; this also drops such messages from other tasks that share the handler. Positions
	 * or sizes above Integer.MAX_VALUE wrap when cast to int.
	 */
	private static void sendDownloadMessage(int what, String flag,
			long progress, long max, String url, String savePath) {
		Handler handler = null;
		if (downloadTasks.containsKey(flag)) {
			handler = downloadTasks.get(flag).handler;
		}
		if (handler != null && handler.getLooper() != null
				&& handler.getLooper().getThread().isAlive()) {
			handler.removeMessages(what);
			Message message = handler.obtainMessage(what, (int) progress,
					(int) max);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("savepath", savePath);
			bundle.putString("flag", flag);
			message.setData(bundle);
			message.sendToTarget();
		}
	}

	private static void removeTask(String flag) {
		if (downloadTasks.containsKey(flag)) {
			downloadTasks.remove(flag);
		}
	}

	/**
	 * Mutable state of one download, shared by the caller and the thread. startPoint moves forward
	 * to the absolute offset written so far, and fileSize is filled in from the response while it
	 * is 0 or less.
	 */
	private static class DownloadTask {
		public String url;
		public String savePath;
		public Handler handler;
		public Context context;
		public long startPoint;
		public long fileSize;
		public DownloadThread thread;
		public String flag;
		public boolean justDownloadMusic = false;

		@Override
		public String toString() {
			return "DownloadTask [fileSize=" + fileSize + ", startPoint="
					+ startPoint + "," + "justDownloadMusic="
					+ justDownloadMusic + "]";
		}

	}

	private static final Pattern contentRangePattern = Pattern
			.compile("(\\d+)-(\\d+)/(\\d+)");

	/**
	 * isRun is cleared by the cancel methods together with interrupt(), and the read loop checks
	 * both.
	 */
	private static final class DownloadThread extends Thread {
		private String url;
		private String savePath;
		/**
		 * Absolute file offset. It starts at the resume point and grows with each write, and it is
		 * used as the Range start, as the input for sign2, and as the number of bytes to skip.
		 */
		private long position;
		public boolean isRun = true;
		private String taskFlag;

		private DownloadThread(String taskFlag, String url, String savePath,
				long position) {
			this.taskFlag = taskFlag;
			this.url = url;
			this.savePath = savePath;
			this.position = position;
			isRun = true;
		}

		/**
		 * Discards skipLen bytes from a 200 response that starts at byte 0 instead of at the Range
		 * offset. When skip returns 0, reading one byte either makes progress or detects the end.
		 * It returns the count actually skipped: with skipLen 1000 and a stream that ends after
		 * 600 bytes, it returns 600. An IOException stops the skipping early.
		 */
		private long skipStream(long skipLen, InputStream is) {
			long toSkip = skipLen;
			long n;
			for (; toSkip > 0; toSkip -= n) {
				try {
					n = is.skip(toSkip);
					if (n == 0) {
						n = 1;
						if (is.read() < 0) {
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}

			return skipLen - toSkip;
		}

		/**
		 * Acts only when the finished URL is the track now playing. It copies the temp file to a
		 * cache path unless storage is full or the model needs a listen-price check. A second copy
		 * into the library and a database row follow only when the listen-save setting is on and
		 * the model's download and price checks are both false.
		 */
		private void cacheMusicFile(DownloadTask downloadTask) {
			final Context context = downloadTask.context;
			boolean listensaveCheck = SettingManager.getInstance()
					.getListensaveCheck(context);
			final PlayModel nowPlayingModel = MusicPlayManager.getInstance(
					context).getPlayModel();
			if (nowPlayingModel == null || nowPlayingModel.musicUrl == null
					|| !nowPlayingModel.musicUrl.equals(downloadTask.url)) {
				return;
			}
			if (PhoneUtil.isExternalDiskFull(context)) {
				// The toast is shown only when the user has enabled saving while listening.
				if (listensaveCheck) {
					AppUtils.showToast(context.getApplicationContext(),
							"亲, 手机存储空间不足, 不能边听边缓存歌曲, 请及时清理!");
				}
				return;
			}
			if (nowPlayingModel.needListenPriceCheck()) {
				return;
			}
			String path = FileUtils.getMusicDownloadPathDetail(context,
					nowPlayingModel);
			File tempFile = new File(downloadTask.savePath);
			File cacheFile = new File(path);
			try {
				if (cacheFile != null && !cacheFile.exists())
					cacheFile.createNewFile();
				copyFile(tempFile, cacheFile);
				// Returning here keeps the cache copy but adds nothing to the library.
				if (nowPlayingModel.downloadResCheck()
						|| nowPlayingModel.priceResCheck() || !listensaveCheck)
					return;

				path = FileUtils.getMusicDownloadPath(context, nowPlayingModel);
				File savedFile = new File(path);
				if (savedFile != null && !savedFile.exists())
					savedFile.createNewFile();
				copyFile(cacheFile, savedFile);

				MusicInfo info = new MusicInfo();
				info.isOnline = false;
				info.fromIMusic = true;
				info.musicName = nowPlayingModel.musicName;
				info.artist = nowPlayingModel.songerName;
				info.path = path;
				info.resID = nowPlayingModel.resID;
				info.type = nowPlayingModel.type;
				info.pinyin = Pinyin4JUtil.converterToSpell(info.musicName);
				info.duration = MusicPlayManager.getInstance(context)
						.getDuration();
				// The size comes from the temp file, which holds the same bytes that were copied.
				info.size = tempFile.length();
				info.isFilter = "1";
				info.addTime = DateUtils
						.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");
				// If reading the bitrate fails, the track is still saved with info.bit left unset.
				try {
	                info.bit = MediaInfoUtils.getBitrate(path);
                } catch (Exception e) {
	                e.printStackTrace();
                }
				DefaultDAO dao = new DefaultDAO(context);
				dao.insertOrUpdate(info, new String[] { "album",
						"pinyin", "size", "isOnline",
						"fromIMusic", "path",
						"isFilter", "addTime" },
						"path=?", new String[] { info.path });
				MusicInfoManager.update(context, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * FileOutputStream truncates dst, so an existing file is overwritten. The copy uses a 5 KB
		 * buffer.
		 */
		public void copyFile(File src, File dst) throws IOException {

			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			try {
				bis = new BufferedInputStream(new FileInputStream(src));
				bos = new BufferedOutputStream(new FileOutputStream(dst));

				byte[] b = new byte[5 * 1024];
				int temp = 0;

				while ((temp = bis.read(b)) != -1) {
					bos.write(b, 0, temp);
				}
				bos.flush();
			} finally {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			}
		}

		/**
		 * Uses one of two code paths. proxyMode 1 or 2 uses HttpURLConnection; mode 0 uses
		 * HttpClient and reports status codes to ErrorReportUtil. Both paths send a Range request,
		 * follow 301 and 302 redirects, size and seek the file, stream the data, and finish with
		 * END, PAUSE or ERROR.
		 */
		@Override
		public void run() {
			InputStream is = null;
			HttpClient httpCon = null;
			HttpURLConnection urlCon = null;
			RandomAccessFile stream = null;

			DownloadTask downloadTask = null;
			try {
				// A missing task means it was cancelled before the thread ran. The ERROR sent then
				// reaches no handler, because sendDownloadMessage also finds nothing in the map.
				if (downloadTasks.containsKey(taskFlag)) {
					downloadTask = downloadTasks.get(taskFlag);
				}
				IMLog.d(TAG, "===>>>getD--<<downloadTask:" + downloadTask);
				if (downloadTask == null) {
					sendDownloadMessage(DOWNLOAD_ERROR, taskFlag, 0, 0, url,
							savePath);
					return;
				} else if (!NetworkUtil
						.isNetworkConnectivity(downloadTask.context)) {
					sendDownloadMessage(DOWNLOAD_ERROR, taskFlag, 0, 0, url,
							savePath);
					return;
				}
				IMProxyUtil proxyUtil = IMProxyUtil.getInstance();
				// 0 means a direct download through HttpClient, 1 means a connection opened by the
				// proxy helper, and 2 means an https URL opened with HttpURLConnection.
				int proxyMode = 0;
				// 判断是否使用wap
				if (proxyUtil.isUsingProxy()) {
					proxyMode = 1;
				} else {
					// 判断是否https请求
					if (url != null && url.toLowerCase().startsWith("https")) {
						proxyMode = 2;
					}
				}

				String sign2 = null;
				if (proxyMode > 0) {
					IMLog.d(TAG, "===>>>Proxy Download");
					if (proxyMode == 1) {
						urlCon = proxyUtil.openAutoProxyConnection(url);
					} else {
						Uri uri = Uri.parse(url);
						String sign1 = uri.getQueryParameter("sign1");
						StringBuilder sBuffer = new StringBuilder(url);
						// sign2 is the MD5 of sign1 followed by the decimal position. For example,
						// sign1 "ab" at position 2048 hashes "ab2048". The parameters are appended
						// with "&" because having sign1 means the URL already has a query.
						if (sign1 != null && !sign1.equals("")) {
							sign2 = SecurityUtil
									.getMD5(sign1 + String.valueOf(position));
							sBuffer.append("&position=");
							sBuffer.append(position);
							sBuffer.append("&sign2=");
							sBuffer.append(sign2);
						}
						URL conUrl = new URL(sBuffer.toString());
						urlCon = (HttpURLConnection) conUrl.openConnection();
						urlCon.setRequestProperty("Host", conUrl.getHost());
					}
					// The open-ended range asks for bytes from position to the end. A 206 reply
					// starts at position, while a 200 reply sends the whole file.
					urlCon.setRequestProperty("Range", "bytes=" + position
							+ "-");
					urlCon.setRequestProperty("Connection", "Keep-Alive");
					urlCon.setConnectTimeout(NetConfig.getIntConfig(
							"downloadConnectTimeout", 30 * 1000));
					urlCon
							.setReadTimeout(NetConfig.getIntConfig(
									"downloadReadTimeout",
									30 * 1000));
					urlCon.connect();

					int responseCode = urlCon.getResponseCode();
					// 如果遇到301或302跳转，重新获取响应码
					Set<String> visitedUrls = new HashSet<String>();
					visitedUrls.add(url);
					// Follows 301 and 302 replies until one points back to an address already used,
					// which stops a redirect cycle from looping forever. Each new connection
					// carries the same Range so the resume offset is kept.
					while (responseCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						IMLog.d("DownloadFileUtil", "Download with  Redirect...");
						// Location is resolved against the current URL, so relative redirects also
						// work.
						String newUrl = new URL(urlCon.getURL(),
								urlCon.getHeaderField("Location")).toString();
						// Breaking leaves responseCode at 301 or 302, so the status check below
						// reports DOWNLOAD_ERROR.
						if (!visitedUrls.add(newUrl)) {
							break;
						}
						urlCon.disconnect();
						if (proxyMode == 1) {
							urlCon = proxyUtil
									.openAutoProxyConnection(newUrl);
						} else {
							URL conUrl = new URL(newUrl);
							urlCon = (HttpURLConnection) conUrl
									.openConnection();
						}
						urlCon.setRequestProperty("Range", "bytes="
								+ position + "-");
						urlCon.setRequestProperty("Connection",
								"Keep-Alive");
						urlCon.setConnectTimeout(NetConfig.getIntConfig(
								"downloadConnectTimeout",
								30 * 1000));
						urlCon.setReadTimeout(NetConfig.getIntConfig(
								"downloadReadTimeout",
								30 * 1000));
						urlCon.connect();
						responseCode = urlCon.getResponseCode();
					}

					// Decides both how fileSize is derived and whether leading bytes must be
					// skipped.
					boolean isPartial = responseCode == HttpURLConnection.HTTP_PARTIAL;
					if (responseCode != HttpURLConnection.HTTP_PARTIAL
							&& responseCode != HttpURLConnection.HTTP_OK) {
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_ERROR,
								taskFlag, 0, 0, url, savePath);
						return;
					}
					// getContentLength returns -1 when the length is unknown. Resuming at 1000
					// with a 206 of 4000 bytes gives fileSize 5000. A 200 of 5000 bytes also gives
					// 5000, and an unknown length stores -1.
					long contentLength = urlCon.getContentLength();
					if (downloadTask.fileSize <= 0) {
						downloadTask.fileSize = (isPartial && contentLength > 0) ? position
								+ contentLength : contentLength;
					}

					downloadTasks.put(taskFlag, downloadTask);

					File tempFile = new File(savePath);
					File dirFile = tempFile.getParentFile();
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					stream = new RandomAccessFile(savePath, "rw");
					if (isRun && !isInterrupted()) {
						// The file is sized to at least fileSize and writing starts at position. A
						// 206 of 4000 bytes with fileSize 5000 yields a 5000-byte file whose first
						// 1000 bytes are left as they were.
						if (!(contentLength > 0)
								|| contentLength < downloadTask.fileSize) {
							contentLength = downloadTask.fileSize;
						}
						// 设置流的大小
						stream.setLength(contentLength);
						stream.seek(position);
					}

					int progress = 0;
					byte[] buffer = new byte[8 * 1024];
					int tempLen = 0;
					is = urlCon.getInputStream();
					// A 200 reply starts at byte 0, so the first position bytes are dropped to
					// line the stream up with the file offset.
					if (isRun && !isPartial) {
						skipStream(position, is);
					}
					while (isRun && !isInterrupted()) {
						tempLen = is.read(buffer);
						if (tempLen == -1) {
							break;
						}
						stream.write(buffer, 0, tempLen);

						position += tempLen;
						downloadTask.startPoint = position;
						downloadTasks.put(taskFlag, downloadTask);
						progress += tempLen;
						// Progress is reported once more than 102400 bytes have accumulated. With
						// full 8 KB reads, that is every 13 reads (106496 bytes).
						if (progress > 1024 * 100) {
							sendDownloadMessage(
									DownloadFileUtil.DOWNLOAD_START,
									taskFlag, position, downloadTask.fileSize,
									url, savePath);
							progress = 0;
							retryCount = 0;
						}
						// Stops at the expected size so nothing is written past it.
						if (position >= downloadTask.fileSize) {
							break;
						}
					}
					stream.close();

					// A complete file gets END. Otherwise PAUSE carries the position the caller
					// can resume from. After a cancel, the PAUSE is dropped because the task is no
					// longer in the map.
					if (position >= downloadTask.fileSize) {
						retryCount = 0;
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_END,
								taskFlag, position, downloadTask.fileSize, url,
								savePath);
						if (!downloadTask.justDownloadMusic) {
							cacheMusicFile(downloadTask);
						}
					} else {
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_PAUSE,
								taskFlag, position, downloadTask.fileSize, url,
								savePath);
					}
				} else {
					IMLog.d(TAG, "===>>>no Proxy Download");
					Uri uri = Uri.parse(url);
					String sign1 = uri.getQueryParameter("sign1");
					String nUrl = url;
					// sign2 is built by the same rule as in the https path.
					if (sign1 != null && !sign1.equals("")) {
						sign2 = SecurityUtil
								.getMD5(sign1 + String.valueOf(position));
						StringBuilder sBuffer = new StringBuilder(url);
						sBuffer.append("&position=");
						sBuffer.append(position);
						sBuffer.append("&sign2=");
						sBuffer.append(sign2);
						nUrl = sBuffer.toString();
					}

					httpCon = new HttpClient();
					httpCon.setRequestProperty("Range", "bytes=" + position
							+ "-");
					httpCon.setRequestProperty("Connection", "Keep-Alive");
					httpCon.setConnectionTimeout(NetConfig.getIntConfig(
							"downloadConnectTimeout", 30 * 1000));
					httpCon
							.setReadTimeout(NetConfig.getIntConfig(
									"downloadReadTimeout",
									30 * 1000));
					long s = System.currentTimeMillis();
					int statusCode;
					try {
						httpCon.connect(nUrl);
						statusCode = httpCon.getStatusCode();
					} catch (Throwable t) {
						// 连接失败时上报状态码0
						ErrorReportUtil.getInstance().onResourceResult(url,
								0, s);
						throw t;
					}
					// After a successful connect, the real status code is reported together with
					// the start time s.
					ErrorReportUtil.getInstance().onResourceResult(url,
							statusCode, s);
					// 如果遇到301或302跳转，重新获取响应码
					Set<String> visitedUrls = new HashSet<String>();
					// The signed nUrl is recorded, so a redirect back to it ends the loop.
					visitedUrls.add(nUrl);
					while (httpCon.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM
							|| httpCon.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
						IMLog.d("DownloadFileUtil", "Download with  Redirect...");
						// The Location value is used as given, without resolving it against the
						// current URL.
						String newUrl = httpCon.getResponseProperty("location");
						if (!visitedUrls.add(newUrl)) {
							break;
						}
						httpCon.setRequestProperty("Range", "bytes=" + position
								+ "-");
						httpCon.setRequestProperty("Connection", "Keep-Alive");
						httpCon.setConnectionTimeout(NetConfig.getIntConfig(
								"downloadConnectTimeout",
								30 * 1000));
						httpCon.connect(newUrl);
					}
					// From here on, this branch sizes, skips, streams and reports exactly like the
					// proxy branch.
					boolean isPartial = httpCon.getStatusCode() == HttpURLConnection.HTTP_PARTIAL;
					if (httpCon.getStatusCode() != HttpURLConnection.HTTP_PARTIAL
							&& httpCon.getStatusCode() != HttpURLConnection.HTTP_OK) {
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_ERROR,
								taskFlag, 0, 0, url, savePath);
						return;
					}
					long contentLength = httpCon.getContentLength();
					if (downloadTask.fileSize <= 0) {
						downloadTask.fileSize = (isPartial && contentLength > 0) ? position
								+ contentLength : contentLength;
					}

					downloadTasks.put(taskFlag, downloadTask);

					File tempFile = new File(savePath);
					File dirFile = tempFile.getParentFile();
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					stream = new RandomAccessFile(savePath, "rw");
					if (isRun && !isInterrupted()) {
						// Same sizing rule as in the proxy branch: at least fileSize bytes.
						if (!(contentLength > 0)
								|| contentLength < downloadTask.fileSize) {
							contentLength = downloadTask.fileSize;
						}
						// 设置流的大小
						stream.setLength(contentLength);
						stream.seek(position);
					}

					int progress = 0;
					byte[] buffer = new byte[8 * 1024];
					int tempLen = 0;
					is = httpCon.getDataInputStream();
					// A 200 reply is realigned by skipping position bytes.
					if (isRun && !isPartial) {
						skipStream(position, is);
					}
					while (isRun && !isInterrupted()) {
						tempLen = is.read(buffer);
						if (tempLen == -1) {
							break;
						}
						stream.write(buffer, 0, tempLen);

						position += tempLen;
						downloadTask.startPoint = position;
						downloadTasks.put(taskFlag, downloadTask);
						progress += tempLen;
						// Progress is reported every 100 KB, which also resets the shared retry
						// count.
						if (progress > 1024 * 100) {
							sendDownloadMessage(
									DownloadFileUtil.DOWNLOAD_START,
									taskFlag, position, downloadTask.fileSize,
									url, savePath);
							progress = 0;
							retryCount = 0;
						}
						if (position >= downloadTask.fileSize) {
							break;
						}
					}
					stream.close();

					// Complete files get END and may be cached. Incomplete ones get PAUSE with the
					// offset reached.
					if (position >= downloadTask.fileSize) {
						retryCount = 0;
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_END,
								taskFlag, position, downloadTask.fileSize, url,
								savePath);
						if (!downloadTask.justDownloadMusic) {
							cacheMusicFile(downloadTask);
						}
					} else {
						sendDownloadMessage(DownloadFileUtil.DOWNLOAD_PAUSE,
								taskFlag, position, downloadTask.fileSize, url,
								savePath);
					}
				}
			} catch (SocketTimeoutException se) {
				// position > 0 also holds for a resumed start with no new bytes. Because of the
				// short circuit, retryCount is not incremented when position is 0. While retries
				// remain, PAUSE lets the caller resume from position.
				se.printStackTrace();
				// 如果已经下载过数据且未超过重试次数，发送Pause消息
				if (position > 0 && ++retryCount <= RETRY_DOWNLOD_TIMES) {
					IMLog.d("DownloadFileUtil",
							"DownloadFileUtil SoketTimeoutException send pause...");
					sendDownloadMessage(DOWNLOAD_PAUSE, taskFlag, position,
							downloadTask.fileSize, url, savePath);
				} else {
					sendDownloadMessage(DownloadFileUtil.DOWNLOAD_ERROR,
							taskFlag, 0, 0, url, savePath);
					// The task is read again from the map, so a cancelled task skips the play-next
					// fallback.
					downloadTask = downloadTasks.get(taskFlag);
					if (downloadTask != null) {
						MusicPlayManager playManager = MusicPlayManager
								.getInstance(downloadTask.context);
						if (playManager != null
								&& !downloadTask.justDownloadMusic) {
							// The first exhausted timeout makes the player skip to the next track
							// once and resets retryCount. A later one, while the flag is still
							// set, asks for the error dialog instead.
							if (!playManager.hasTryPlayNext()) {
								playManager.setHasTryPlayNext(true);
								playManager.playNext(false);
								retryCount = 0;
							} else {
								sendDownloadMessage(
										DownloadFileUtil.DOWNLOAD_ERROR_DIALOG,
										taskFlag, 0, 0, url, savePath);
							}
						}
					}
				}
			} catch (Exception e) {
				// Other failures follow the same pause-or-error rule but have no play-next
				// fallback.
				e.printStackTrace();
				if (position > 0 && ++retryCount <= RETRY_DOWNLOD_TIMES) {
					IMLog.d("DownloadFileUtil",
							"DownloadFileUtil Exception send pause...");
					sendDownloadMessage(DownloadFileUtil.DOWNLOAD_PAUSE,
							taskFlag, position, downloadTask.fileSize, url,
							savePath);
				} else {
					sendDownloadMessage(DownloadFileUtil.DOWNLOAD_ERROR,
							taskFlag, 0, 0, url, savePath);
				}
			} finally {
				// The stream may already be closed by the normal path. Closing it again has no
				// effect.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlCon != null) {
					try {
						urlCon.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (httpCon != null) {
					httpCon.disconnect();
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the absolute offset written so far, or 0 for an unknown flag. Callers can pass it
	 * back as startPoint to resume.
	 */
	public static long getDownloadSize(String taskFlag) {
		long skipLen = 0;
		if (downloadTasks.containsKey(taskFlag)) {
			DownloadTask downloadTask = downloadTasks.get(taskFlag);
			if (downloadTask != null) {
				skipLen = downloadTask.startPoint;
			}
		}
		return skipLen;
	}

	/**
	 * Returns 0 for an unknown flag or a size not yet known. It returns -1 when the server sent no
	 * Content-Length.
	 */
	public static long getFileLength(String taskFlag) {
		long fileLen = 0;
		if (downloadTasks.containsKey(taskFlag)) {
			DownloadTask downloadTask = downloadTasks.get(taskFlag);
			if (downloadTask != null) {
				fileLen = downloadTask.fileSize;
			}
		}
		return fileLen;
	}

	/**
	 * The entry is removed only when the task has a thread. Clearing isRun stops the read loop at
	 * its next check, and removal makes the thread's later messages drop.
	 */
	public static void cancelDownload(String taskFlag) {
		if (taskFlag == null) {
			return;
		}
		try {
			DownloadTask downloadTask = null;
			if (downloadTasks.containsKey(taskFlag)) {
				downloadTask = downloadTasks.get(taskFlag);
			}
			if (downloadTask != null && downloadTask.thread != null) {
				downloadTask.thread.isRun = false;
				downloadTask.thread.interrupt();
				downloadTasks.remove(taskFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches either the URL or the flag and cancels only the first match the map yields. If
	 * several tasks share a URL, the others keep running. The entry is removed even when the task
	 * has no thread.
	 */
	public static void cancelDownloadTaskByUrl(String url) {
		if (url == null) {
			return;
		}
		try {
			DownloadTask downloadTask = null;
			for (DownloadTask task : downloadTasks.values()) {
				if (url.equals(task.url) || url.equals(task.flag)) {
					downloadTask = task;
					break;
				}
			}
			if (downloadTask != null) {
				if (downloadTask.thread != null) {
					downloadTask.thread.isRun = false;
					downloadTask.thread.interrupt();
				}
				downloadTasks.remove(downloadTask.flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three offsets that round-trip through JSON.
	 */
	private static class DownloadThreadInfo {
		public long startPoint;
		public long curPoint;
		public long endPoint;

		/**
		 * getLong throws on a missing key, so later fields keep 0. For example, if endPoint is
		 * missing, startPoint is parsed but endPoint and curPoint stay 0.
		 */
		public static DownloadThreadInfo fromJSon(String jsonStr) {
			DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				downloadThreadInfo.startPoint = jsonObject
						.getLong("startPoint");
				downloadThreadInfo.endPoint = jsonObject.getLong("endPoint");
				downloadThreadInfo.curPoint = jsonObject.getLong("curPoint");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return downloadThreadInfo;
		}

		public String toJSon() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("startPoint", startPoint);
				jsonObject.put("endPoint", endPoint);
				jsonObject.put("curPoint", curPoint);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
	}
}
