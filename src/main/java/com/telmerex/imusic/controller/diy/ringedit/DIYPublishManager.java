/*
 * Rate-limits and performs DIY product uploads. uploadDiyFile reads the whole file on a new thread
 * and Base64-encodes it. It prefixes an MD5 derived from the file size and a timestamp, fills a
 * CmdDiyEditSaveCeph request and sends it through NetworkManager. Results reach the caller's
 * IUploadFileCallBack on the context's main looper. A successful response stamps the static
 * mLastPublishTime, which canPublish and getRestWatiTime compare against a ten-second window.
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDiyEditSaveCeph;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.MD5Util;
import com.fenberen.crypt.utils.AppSignature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DIYPublishManager {
	/**
	 * Shared by all callers; it stays 0 until the first successful response, so canPublish is true
	 * before then.
	 */
	private static long mLastPublishTime = 0;
	
	public static void setLastPublishTime (long time) {
		mLastPublishTime = time;
	}
	
	public static boolean canPublish () {
		// Strictly more than 10,000 ms must have passed; at exactly 10,000 ms publishing is still
		// refused.
		if (System.currentTimeMillis() - mLastPublishTime > 10 * 1000) {
			return true;
		}
		
		return false;
	}
	
	public static long getRestWatiTime () {
		long timeRest = System.currentTimeMillis() - mLastPublishTime;
		// Elapsed time is rounded down to whole seconds before subtracting from 10: with 3,500 ms
		// elapsed, (3500 - 500) / 1000 = 3, giving 7 seconds left.
		return 10 - (timeRest - (timeRest % 1000)) / 1000;
	}
	
	/**
	 * 上传作品
	 */
	public static void uploadDiyFile(final Context context,final int resid,final File file, final long fileSize, final String productTitle,
                                     final String productDes, final double startPointTime, final double endPointTime,final float speed, final IUploadFileCallBack ll) {

		// Created from the context's main looper so every callback posted below runs on the main
		// thread, whichever thread finishes the work.
		final Handler handler = new Handler(context.getMainLooper());
		Thread thread = new Thread () {
			public void run () {
				super.run();
				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				StringBuilder sBuilder = new StringBuilder();
				try {
					fis = new FileInputStream(file);
					byte b[] = new byte[1024];
					baos = new ByteArrayOutputStream();
					int n;
					while ((n = fis.read(b)) != -1) {
						baos.write(b, 0, n);
					}
					// The whole file is buffered in memory before encoding, and Base64.DEFAULT
					// wraps the encoded text with line breaks.
					sBuilder.append(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} finally {
					try {
						if (fis != null)
							fis.close();
						if (baos != null)
							baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Both a non-empty encoding and a non-zero resid are required; an empty file also
				// takes the failure branch because it encodes to an empty string.
				if (sBuilder.length() > 0 && resid != 0) {
                    String timeTamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Timestamp(System.currentTimeMillis()));
					// The file size in decimal followed by the 14-digit timestamp, such as 20480
					// then the timestamp digits, is hashed as one string and placed in front of
					// the Base64 payload; the same timestamp is also sent on its own below.
					sBuilder.insert(0, MD5Util.getMD5String(fileSize + timeTamp));
					CmdDiyEditSaveCeph diyEditSaveCeph = new CmdDiyEditSaveCeph();
					diyEditSaveCeph.request.resid = resid;
					diyEditSaveCeph.request.diyName = productTitle;
					diyEditSaveCeph.request.description = productDes;
					diyEditSaveCeph.request.diyFile = sBuilder.toString();
					diyEditSaveCeph.request.timeStampFromClient = timeTamp;
					try {
						// The casts truncate toward zero, so a start point of 12.7 becomes 12.
						diyEditSaveCeph.request.startTime = (int)startPointTime;
						diyEditSaveCeph.request.endTime = (int)endPointTime;
						diyEditSaveCeph.request.speed = String.valueOf(speed);
					} catch (Exception e) {
						e.printStackTrace();
					}

					/**
					 * 文件加密协议
					 */
					String fileSign = AppSignature.getFileSign(file);
					// Without a file sign the request is still sent, only without encryptedStr.
					if (!TextUtils.isEmpty(fileSign)) {
						diyEditSaveCeph.request.encryptedStr = AppSignature.getFileEncryptedStr(file, fileSign);
					}else {
						IMLog.e("DIYPublish","DIYPublish >>> fileSign is Null");
					}
					// The payload has already been copied into the request as a String, so
					// clearing the builder drops its separate buffer.
					sBuilder.delete(0, sBuilder.length());
					
					NetworkManager.getInstance().connector(context, diyEditSaveCeph, new QuietHandler(context) {

						@Override
						public void networkError(Object reqData, String errName, final String errMsg) {
							super.networkError(reqData, errName, errMsg);
							Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									if (ll != null) {
										ll.onFail(errMsg);
									}
								}
							};
							handler.post(runnable);
						}

						@Override
						public void networkEnd(Object ret) {
							// Any other result type produces no callback and leaves the publish
							// time unchanged.
							if (ret != null && ret instanceof CmdDiyEditSaveCeph) {
								CmdDiyEditSaveCeph resContent = (CmdDiyEditSaveCeph) ret;
								final DiyProduct product = new DiyProduct();
								product.diyName = resContent.response.diyName;
								product.diyId = resContent.response.diyId;
								product.diyUrl = resContent.response.diyUrl;
								product.diyType = resContent.response.diyType;
								product.userName = resContent.response.userName;
								product.userId = resContent.response.userId;
								product.userImg = resContent.response.userImg;
								product.picUrl = resContent.response.picShareUrl;
								product.shareUrl = resContent.response.shareUrl;
								
								Runnable runnable = new Runnable() {
									
									@Override
									public void run() {
										if (ll != null) {
											ll.onSuccess(product);
										}
									}
								};
								// The cooldown starts only here, on a successful response, not
								// when the upload begins.
								DIYPublishManager.setLastPublishTime(System.currentTimeMillis());
								handler.post(runnable);
							}
						}
					});
				} else {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if (ll != null) {
								// Covers both an unreadable or empty file and a resid of 0; the
								// caller gets one fixed message either way.
								ll.onFail("出错了");
							}
						}
					};
					handler.post(runnable);
				}
			}
		};
		thread.start();
	} 
	
	/**
	 * 底层通讯回调
	 */
	public interface IUploadFileCallBack {
		public void onFail (String errMsg);
		public void onSuccess (DiyProduct product);
	}
}
